/*
 * Tracks the app's current screen through lifecycle callbacks. Creating or resuming an
 * IBaseContract activity makes it current, and destroying it clears it if it is still current. A
 * weak reference holds the screen, so a finished activity can still be collected, and
 * getCurrentActivity then returns null.
 */
package com.midelia.zhwy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;

import java.lang.ref.WeakReference;

/**
 * Knows the app's current screen: the one last created or resumed, among the screens that
 * implement IBaseContract. The Application registers it for the activity lifecycle.
 */
public class LfActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final LfActivityManager INSTANCE = new LfActivityManager();

    /**
     * Starts empty, so getCurrentActivity returns null until an IBaseContract activity is created.
     */
    private WeakReference<IBaseContract> mCurrentActivity = new WeakReference<>(null);

    public static LfActivityManager getInstance() {
        return INSTANCE;
    }

    public IBaseContract getCurrentActivity() {
        return mCurrentActivity.get();
    }

    private void setCurrent(Activity activity) {
        // Activities that do not implement IBaseContract leave the previous screen current.
        if (activity instanceof IBaseContract) {
            mCurrentActivity = new WeakReference<>((IBaseContract) activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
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
        // Compares references, so destroying a screen that is not current changes nothing.
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity.clear();
        }
    }
}
