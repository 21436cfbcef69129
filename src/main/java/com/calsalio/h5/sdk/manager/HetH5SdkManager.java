/*
 * Process-wide entry point that forwards SDK setup, H5 plugin checks, WebView cache control and
 * user-location wiring to other singletons, keeping no state of its own besides the instance.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.biz.H5PlugManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IUserLocationInterface;

public class HetH5SdkManager {

    public static String COMMON_TAG = "heth5sdk";
    private final String TAG = COMMON_TAG + HetH5SdkBaseManager.class.getSimpleName();
    private static HetH5SdkManager instance = null;

    private HetH5SdkManager() {

    }

    /**
     * Creates the instance on the first call. The lock is taken only while the instance is still
     * null, and the second check inside it stops two threads that race past the first check from
     * each creating one.
     */
    public static HetH5SdkManager getInstance() {
        if (instance == null) {
            synchronized (HetH5SdkBaseManager.class) {
                if (instance == null) {
                    instance = new HetH5SdkManager();
                }
            }
        }
        return instance;
    }

    public void inith5Sdk(Context mContext, String appSign) {
        HetH5SdkBaseManager.getInstance().inith5Sdk(mContext, appSign);
    }


    public void getH5Plug(Context mContext, DeviceBean deviceBean) {
        H5PlugManager.getInstance().checkH5plug(mContext, deviceBean);
    }


    public void setWebviewCache(boolean isCache) {
        WebviewCacheManager.getInstance().setCache(isCache);
    }

    public void clearCache(Context mContext) {
        WebviewCacheManager.getInstance().clearWebViewCache(mContext);
    }

    public void setUserLocation(IUserLocationInterface userLocation) {
        AppJsNativeManager.getInstance().setUserLocationInterface(userLocation);
    }


}
