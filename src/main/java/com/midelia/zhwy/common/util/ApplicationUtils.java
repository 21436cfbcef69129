/*
 * Keeps the process-wide Application and a debug flag, and tracks activities through lifecycle
 * callbacks. init has to run before the singleton exists; until then getInstance returns null and
 * no activities are recorded. The callbacks add each created activity to a list, remove it when it
 * is destroyed, and keep the most recently resumed one through a weak reference. isActivityExist,
 * isForeground and onRefreshLoginData read that state. When init has not run, getApplication falls
 * back to framework methods reached by reflection.
 */
package com.midelia.zhwy.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.midelia.zhwy.event.RefreshLoginDataEvent;
import com.midelia.zhwy.modules.homepage.gs.GSWLMainActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joor.Reflect;
import org.joor.ReflectException;

public class ApplicationUtils {

    /**
     * Assigned only inside init, so it stays null until init is called.
     */
    public static ApplicationUtils mApplicationUtils;

    /**
     * Weak, so a resumed activity can be collected after it is destroyed. It is not cleared on
     * pause, so it can point to an activity that is paused or stopped.
     */
    private WeakReference<Activity> mCurrentActivity;
    /**
     * Holds strong references to every activity created after init and not yet destroyed, in
     * creation order.
     */
    private List<Activity> mAllActivity = new ArrayList<>();

    /**
     * EventBus throws when the same subscriber registers twice, and the isRegistered check
     * prevents that.
     */
    private ApplicationUtils() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static ApplicationUtils getInstance() {
        return mApplicationUtils;
    }

    private static Application mApplication;

    /**
     * Boxed so that null can mean "not known yet"; isDebug fills it in lazily.
     */
    private static Boolean mIsDebug;

    /**
     * Every call overwrites the Application and the debug flag. The singleton and its lifecycle
     * callbacks are created only on the first call, so the callbacks are never registered twice.
     */
    public static void init(@NonNull Application application, boolean isDebug) {
        mApplication = application;
        mIsDebug = isDebug;
        if (mApplicationUtils == null) {
            synchronized (ApplicationUtils.class) {
                if (mApplicationUtils == null) {
                    mApplicationUtils = new ApplicationUtils();
                    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            // Activities created before init ran never enter the list.
                            mApplicationUtils.mAllActivity.add(activity);
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            mApplicationUtils.mCurrentActivity = new WeakReference<Activity>(activity);
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // Removal compares by identity, so exactly this activity's entry is
                            // dropped.
                            mApplicationUtils.mAllActivity.remove(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * Tries AppGlobals.getInitialApplication first, then ActivityThread.currentApplication,
     * swallowing a ReflectException from either. If both give null, mApplication stays null and
     * the next call tries again.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Application getApplication() {
        if (mApplication == null) {
            synchronized (ApplicationUtils.class) {
                if (mApplication == null) {
                    Application application = null;
                    try {
                        application = Reflect.on("android.app.AppGlobals").call("getInitialApplication").get();
                    } catch (ReflectException ignored) {
                    }
                    if (application == null) {
                        try {
                            application = Reflect.on("android.app.ActivityThread").call("currentApplication").get();
                        } catch (ReflectException ignored) {
                        }
                    }
                    mApplication = application;
                }
            }
        }
        return mApplication;
    }

    /**
     * An explicit flag from init wins. Otherwise the manifest's FLAG_DEBUGGABLE decides and is
     * cached. When there is no Application, the result is false and nothing is cached, so a later
     * call can try again.
     */
    public static boolean isDebug() {
        if (mIsDebug != null) {
            return mIsDebug;
        }
        if (getApplication() == null) {
            return false;
        }
        try {
            ApplicationInfo info = getApplication().getApplicationInfo();
            mIsDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return mIsDebug;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String getString(@StringRes int res) {
        // Throws NullPointerException when getApplication returns null.
        return getApplication().getString(res);
    }

    public static Drawable getDrawable(@StringRes int res) {
        return getApplication().getResources().getDrawable(res);
    }

    /**
     * Returns null if init never ran, no activity has resumed yet, or the activity has been
     * collected.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    /**
     * Compares fully qualified class names and is true if any tracked instance matches. The scan
     * always runs to the end of the list.
     */
    public boolean isActivityExist(String activityName) {
        boolean isExist = false;
        for (int i = 0; i < mAllActivity.size(); i++) {
            if (activityName.equals(mAllActivity.get(i).getClass().getName())) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Runs on the main thread. finish only schedules destruction; the list shrinks later in
     * onActivityDestroyed, so the index loop does not skip entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginData(RefreshLoginDataEvent event) {
        if (event.getRefreshData().contains("removeFamilyId")) {
            for (int i = 0; i < mAllActivity.size(); i++) {
                if (!(mAllActivity.get(i) instanceof GSWLMainActivity)) {
                    mAllActivity.get(i).finish();
                }
            }
        }
    }

    /**
     * Returns the package name, version name and version code joined by three and then two spaces,
     * or null if any lookup fails.
     */
    private String getAppInfo() {
        try {
            Application application = getApplication();
            String pkName = application.getPackageName();
            String versionName = application.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = application.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return pkName + "   " + versionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 判断应用是否在前台显示
     */
    public static boolean isForeground(Context context, Class className) {
        return isForeground(context, className.getName());
    }

    /**
     * 判断应用是否在前台显示
     */
    public static boolean isForeground(Context context, String className) {
        boolean result = false;
        if (null == context || TextUtils.isEmpty(className)) {
            return false;
        }
        // Below API 21, only the class of the top activity in the most recent task is compared.
        if (Build.VERSION.SDK_INT < 21) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (null != list && list.size() > 0) {
                ComponentName component = list.get(0).topActivity;
                if (null != component && component.getClassName().equals(className)) {
                    result = true;
                }
            }
        } else {
            try {
                // processState is read by reflection. Any exception, such as a missing field or a
                // null process list, leaves the result false.
                Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
                    // An importance value at or below IMPORTANCE_FOREGROUND means the process is
                    // foreground or more important.
                    if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (processInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN
                                && processStateField.getInt(processInfo) == 2/* 2--PROCESS_STATE_TOP  3--PROCESS_STATE_IMPORTANT_FOREGROUND */) {
                            // Only the first process that passes the checks is examined. The
                            // result is true only if it is this app's and className is the class
                            // of the current activity.
                            String[] proc = processInfo.pkgList;
                            Activity current = getInstance() == null ? null : getInstance().getCurrentActivity();
                            // This compares the process's first package with this app's package.
                            // It also needs the tracked current activity, so it can only be true
                            // after init.
                            if (proc[0].equals(context.getPackageName()) && current != null && current.getClass().getName().equals(className)) {
                                result = true;
                            }
                            // only the first top process is checked
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return result;
    }


}
