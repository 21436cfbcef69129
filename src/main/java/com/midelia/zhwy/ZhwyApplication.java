package com.midelia.zhwy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.NetworkUtil;
import com.midelia.zhwy.event.NetEvent;
import com.midelia.zhwy.modules.webapi.CommonEventHandler;
import com.selrorel.lib.core.LoveBus;
import com.midelia.zhwy.util.BuglyUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.selrorel.lib.core.PreferencesLoader;

/**
 * The app's start: the process-wide helpers, the store, the REST services and crash reports; and
 * the network state for the web pages (NetEvent on LoveBus: 1 connected, 0 not).
 */
public class ZhwyApplication extends Application {

    private static boolean sBridgeSubscribed;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtils.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        registerActivityLifecycleCallbacks(LfActivityManager.getInstance());
        PreferencesLoader.init(this);
        SelrorelFactory.init(this);
        if (System.getProperty("zhwy.bugly.url") != null) {
            CrashReport.setServerUrl(System.getProperty("zhwy.bugly.url"));
        }
        BuglyUtils.init(this);
        if (!sBridgeSubscribed) {
            // Once per process, as the bus is: it refuses an object registered twice.
            LoveBus.getLovelySeat().register(CommonEventHandler.getCommonEventHandler());
            sBridgeSubscribed = true;
        }
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoveBus.getLovelySeat().post(new NetEvent(NetworkUtil.isNetworkAvailable(context) ? 1 : 0));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
