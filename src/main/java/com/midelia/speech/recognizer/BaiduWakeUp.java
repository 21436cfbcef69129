/*
 * Drives the speech SDK's wake-up engine as a process-wide singleton and turns the engine's events
 * into IWakeUpListener calls. init creates the engine in wp, registers this object for its events
 * and broadcasts WAKEUP_INIT inside the app's own package. start and stop send commands to wp, and
 * onEvent routes what comes back by event name. An optional daemon thread checks every 500 ms and
 * starts wake-up while the top task's package is a home-screen app, stopping it otherwise. The
 * context reference and wp are shared between the caller's thread and the daemon thread, and
 * release must run before init can be called again.
 */
package com.midelia.speech.recognizer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.speech.recognizer.interfaces.IWakeUp;
import com.midelia.speech.recognizer.interfaces.IWakeUpListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 类说明:百度的语音唤醒
 */
public class BaiduWakeUp implements IWakeUp<WakeUpResult>, EventListener {
    private final String TAG = "BaiduWakeup";

    /**
     * Published with double-checked locking in getInstance; volatile makes the fully constructed
     * object visible to every thread that reads it.
     */
    private volatile static BaiduWakeUp instance;

    /**
     * Created by startDaemon, then shut down and nulled by stopDaemon; null when no daemon has
     * been started.
     */
    private ScheduledExecutorService executorService;
    private EventManager wp;
    /**
     * Guards against a second init: true from init until release, which resets it only when wp was
     * set.
     */
    private boolean isInited;
    private IWakeUpListener<WakeUpResult> iWakeupListener;

    /**
     * Held weakly so this singleton does not keep the context alive; a null or cleared reference
     * makes each daemon tick return without doing anything.
     */
    private WeakReference<Context> weakReference;

    private BaiduWakeUp() {

    }

    public static BaiduWakeUp getInstance() {
        if (instance == null) {
            synchronized (BaiduWakeUp.class) {
                if (instance == null) {
                    instance = new BaiduWakeUp();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, IWakeUpListener<WakeUpResult> listener) {
        // A second init without release throws rather than replacing the engine and the listener.
        if (isInited) {
            Log.e(TAG ,"还未调用release()，请勿新建一个新类");
            throw new RuntimeException("还未调用release()，请勿新建一个新类");
        }
        this.weakReference = new WeakReference<>(context);
        iWakeupListener = listener;
        isInited = true;
        wp = EventManagerFactory.create(context, "wp");
        wp.registerListener(this);
        // WakeUpAndUnlockBroadcastReceiver answers this action by calling start on WakeUpHelper,
        // so wake-up begins once the broadcast arrives; setPackage keeps it inside this app.
        Intent initIntent = new Intent("WAKEUP_INIT");
        initIntent.setPackage(context.getPackageName());
        context.sendBroadcast(initIntent);
    }

    @Override
    public void start() {
        Map<String, Object> params = new HashMap<String, Object>();
        // 唤醒词文件，"assets:///WakeUp.bin" 表示WakeUp.bin文件定义在assets目录下
        params.put("kws-file", "assets:///WakeUp.bin");

        String json = new JSONObject(params).toString();
        Log.e(TAG, "wakeup params(反馈请带上此行日志):" + json);
        Log.e(TAG ,"wp:"+wp);
        // Reads wp once so the null check and the send use the same value even if release nulls
        // the field on another thread, for example while the daemon is calling start.
        EventManager manager = wp;
        if (manager != null) {
            // Sent on every call; with the daemon running, this repeats every 500 ms for as long
            // as the launcher stays on top.
            manager.send("wp.start", json, null, 0, 0);
        }
    }

    @Override
    public void stop() {
        Log.e(TAG, "唤醒结束");
        Log.e(TAG ,"wp:"+wp);
        // Uses the same single read of wp as start, so after release stop sends nothing.
        EventManager manager = wp;
        if (manager != null) {
            manager.send("wp.stop", null, null, 0, 0);
        }
    }

    @Override
    public void release() {
        // Does nothing if init never ran or release already ran, so a repeated call changes
        // nothing.
        if (wp != null) {
            // Must run before wp is nulled, because stop sends only while wp is non-null.
            stop();
            wp.unregisterListener(this);
            wp = null;
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }

            isInited = false;
        }
    }

    @Override
    public void startDaemon() {
        // Stops any earlier executor first, so calling this again does not leave a second poller
        // running.
        stopDaemon();
        // A single thread runs the ticks one after another, so two checks never overlap.
        executorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        });
        // 每500ms检查一次：启动器在前台时开启唤醒，否则停止唤醒
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run ");
                WeakReference<Context> ref = weakReference;
                // A local copy stops a second read of the field from racing release, which nulls
                // weakReference; release alone does not stop the daemon, whose ticks then do
                // nothing.
                Context context = ref == null ? null : ref.get();
                if (context == null) {
                    return;
                }
                boolean launcherForeground = isLauncherForeground(context);
                if (launcherForeground) {
                    Log.e(TAG, "run start");
                    start();
                } else {
                    Log.e(TAG, "run stop");
                    stop();
                }
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stopDaemon() {
        if (executorService != null) {
            if (!executorService.isShutdown()) {
                // shutdownNow interrupts a running tick and cancels later ones; the engine stays
                // in whatever state the last tick left it.
                executorService.shutdownNow();
                executorService = null;
            }
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        String logTxt = "wakeup name:" + name;

        Log.e(TAG, logTxt + "; params:" + params);
        if ("wp.data".equals(name)) {
            // 每次唤醒成功, 将会回调name=wp.data的事件
            WakeUpResult wakeUpResult = WakeUpResult.parseJson(name, params);
            //解析成功，唤醒词信息
            int errorCode = wakeUpResult.getErrorCode();
            // hasError picks the route: a clean result goes to onSuccess with its word, and
            // otherwise onError gets the parsed code, an empty message and the result.
            if (!wakeUpResult.hasError()) {
                String word = wakeUpResult.getWord();
                if (iWakeupListener != null) {
                    iWakeupListener.onSuccess(word, wakeUpResult);
                }
            } else {// 不应该出现的情况
                if (iWakeupListener != null) {
                    iWakeupListener.onError(errorCode, "", wakeUpResult);
                }
            }
        } else if ("wp.error".equals(name)) {
            // 唤醒出错
            WakeUpResult wakeUpResult = WakeUpResult.parseJson(name, params);
            int errorCode = wakeUpResult.getErrorCode();
            // An error event whose parsed result reports no error is dropped without a callback.
            if (wakeUpResult.hasError()) {
                // 唤醒报错
                if (iWakeupListener != null) {
                    iWakeupListener.onError(errorCode, "", wakeUpResult);
                }
            }
        } else if ("wp.exit".equals(name)) {
            // 唤醒已经停止
            if (iWakeupListener != null) {
                iWakeupListener.onStop();
            }
        } else if ("wp.audio".equals(name)) {
            if (iWakeupListener != null) {
                // Passes the engine's buffer with offset and length unchanged, so the listener
                // must read only the bytes from offset to offset plus length.
                iWakeupListener.onASrAudio(data, offset, length);
            }
        }
    }


    private ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Lists every app that answers the home intent. It adds both the process name and the package
     * name of each one, so a match on either counts; equal names appear twice, which does not
     * change contains().
     */
    private List<String> getLaunchers(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that also accept CATEGORY_DEFAULT.
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null) {
                names.add(info.activityInfo.processName);
                names.add(info.activityInfo.packageName);
            }
        }
        return names;
    }

    /**
     * 前台进程是否是启动器
     */
    private boolean isLauncherForeground(Context context) {
        // True when the top task's package is in the launcher list; the list is rebuilt on every
        // call, so once per daemon tick.
        boolean result = false;
        List<String> launcherList = getLaunchers(context);
        String currentPackageName = getCurrentPackageName();
        if (launcherList.contains(currentPackageName)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取栈顶应用的包名
     */
    private String getCurrentPackageName() {
        // Stays empty when there is no task or when any call below fails.
        String currentPackageName = "";
        try {
            // getRunningTasks(1) asks for at most one task, the most recent; a null or cleared
            // weakReference throws here and is caught below.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = getActivityManager(weakReference.get()).getRunningTasks(1);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                currentPackageName = runningTaskInfoList.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            Log.e(TAG, "e==" + e);
        }
        return currentPackageName;
    }
}
