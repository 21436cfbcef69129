/*
 * Singleton entry point for the SDK's lifecycle and settings, mostly delegated to SdkManager. It
 * covers init with the application, app id, key and ConfigModel; destroy; login state and logout;
 * and queries for the application context, the H5 UI config and the host setting. Host URLs are
 * switched through HostConfig's static methods instead.
 */
package com.calsalio.open.lib.api;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.calsalio.open.lib.wifi.config.HostConfig;
import com.calsalio.open.lib.wifi.manager.SdkManager;
import com.calsalio.open.lib.model.ConfigModel;

public class HetSdk {
    private HetSdk() {

    }

    private static HetSdk mInstance;

    public static HetSdk getInstance() {
        if (mInstance == null) {
            synchronized (HetSdk.class) {
                mInstance = new HetSdk();
            }
        }
        return mInstance;
    }
    private final String TAG = HetSdk.class.getSimpleName();


    /**
     * init sdk
     *
     * @param application application
     * @param appID       appID
     * @param appKey      appKey
     */
    public void init(@NonNull Application application, @NonNull String appID, @NonNull String appKey, @NonNull ConfigModel configModel) {
        // @NonNull is a lint annotation only; no runtime check is made here before
        // SdkManager.init.
        SdkManager.getInstance().init(application, appID, appKey, configModel);
    }

    /**
     * 释放sdk
     */
    public void destroy() {
        SdkManager.getInstance().destroy();
    }

    /**
     * 是否已授权登录
     */
    public boolean isAuthLogin() {
        return SdkManager.getInstance().isAuthLogin();
    }


    public String getH5UIconfig() {
        return SdkManager.getInstance().getH5UIconfig();
    }


    /**
     * 注销(退出授权登录)
     */
    public void logout() {
        SdkManager.getInstance().logout();
    }

    public Context getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    /**
     * 指定clife的地址
     */
    public void setClifeUrl() {
        // Neither host setter takes an argument; which host is chosen depends only on which method
        // is called.
        HostConfig.setClifeUrl();
    }

    /**
     * 指定open的地址
     */
    public void setOpenUrl(){
        HostConfig.setOpenUrl();
    }

    /**
     * 获取sdk内置的域名配置信息
     */
    public int getHOST_INT() {
        // Returns SdkManager's host setting as a raw int, the same value isTestHost compares.
        return SdkManager.getInstance().getHostInt();
    }


    public boolean isTestHost() {
        // 3 and 4 are the test host configurations
        return SdkManager.getInstance().getHostInt() == 3 || SdkManager.getInstance().getHostInt() == 4;
    }
}
