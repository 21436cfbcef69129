/*
 * Process-wide entry point for the H5 SDK. inith5Sdk starts X5 environment initialization through
 * QbSdk and saves the app sign to shared preferences, while the cache methods delegate to
 * WebviewCacheManager. COMMON_TAG is the prefix of the log tags used by the package's managers.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.QbSdk;

public class HetH5SdkBaseManager {

    public static String COMMON_TAG = "heth5sdk";
    private final String TAG = COMMON_TAG + HetH5SdkBaseManager.class.getSimpleName();
    private static HetH5SdkBaseManager instance = null;

    private HetH5SdkBaseManager() {
    }

    /**
     * Double-checked creation under the class lock yields a single instance even when the first
     * calls race.
     */
    public static HetH5SdkBaseManager getInstance() {
        if (instance == null) {
            synchronized (HetH5SdkBaseManager.class) {
                if (instance == null) {
                    instance = new HetH5SdkBaseManager();
                }
            }
        }
        return instance;
    }

    private void initX5(Context mContext) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                Logc.d("app", " onViewInitFinished is " + arg0);
                //x5內核初始化完成

            }
        };
        //第一个参数是application对象
        QbSdk.initX5Environment(mContext.getApplicationContext(), cb);
    }


    //初始化h5组件
    public void inith5Sdk(Context mContext, String appSign) {
        // X5 initialization starts before the appSign check, so it runs even when the call then
        // throws for a null or empty sign.
        initX5(mContext);
        if (TextUtils.isEmpty(appSign)) {
            Logc.e(TAG, "appSign null");
            throw new IllegalArgumentException("appSign is null");
        }
        // Stored under the key "CURRENT_APP_SIGN", and overwritten on each successful call.
        SharePreferencesUtil.putString(mContext, "CURRENT_APP_SIGN", appSign);
    }

    //设置是否开启webview缓存
    public void setWebviewCache(boolean flag) {
        WebviewCacheManager.getInstance().setCache(flag);
    }

    /**
     * 清除WebView缓存
     */
    public void clearCache(Context mContext) {
        WebviewCacheManager.getInstance().clearWebViewCache(mContext);
    }
}
