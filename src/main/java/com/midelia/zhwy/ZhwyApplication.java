package com.midelia.zhwy;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.util.BuglyUtils;
import com.selrorel.lib.core.PreferencesLoader;

/**
 * The app's start: the process-wide helpers, the store, the REST services and crash reports.
 */
public class ZhwyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtils.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        registerActivityLifecycleCallbacks(LfActivityManager.getInstance());
        PreferencesLoader.init(this);
        SelrorelFactory.init(this);
        BuglyUtils.init(this);
    }
}
