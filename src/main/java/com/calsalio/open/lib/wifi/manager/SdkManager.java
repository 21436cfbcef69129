/*
 * init stores the application and ConfigModel, hands the app id and key to AppDelegate and
 * switches the host before authorizing, so the request goes to the open host. isAuthLogin reads
 * the stored token back, and logout clears it. The token exists only after the authorize answer is
 * handled, not when init returns.
 */
package com.calsalio.open.lib.wifi.manager;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.open.lib.http.HetHttpService;
import com.calsalio.open.lib.model.ConfigModel;
import com.calsalio.open.lib.wifi.config.HostConfig;

/**
 * The SDK's start: keeps the application and app credentials, points requests at the open host,
 * and authorizes the app at the cloud (POST /v1/app/authorize, signed with the app key), which
 * gives the access token that later requests carry. logout drops the token and tells the device
 * controllers ("loginout").
 */
public class SdkManager {
    public static final String AUTHORIZE = "/v1/app/authorize";
    private static final SdkManager instance = new SdkManager();
    private Application application;
    private ConfigModel configModel = new ConfigModel();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Application application, String appId, String appKey, ConfigModel configModel) {
        this.application = application;
        this.configModel = configModel;
        AppDelegate.init(application, appId, appKey);
        HostConfig.setOpenUrl();
        // The answer only reaches the two lambdas below. A refused or failed request is just
        // logged and stores nothing, so any earlier token stays.
        RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(HetHttpService.class)
                .postFormUrlEncoded(AUTHORIZE, new HetParamsMerge().setPath(AUTHORIZE).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main())
                .subscribe(result -> {
                    // Only code 0 with non-null data is accepted, and the token stored is the
                    // data's toString.
                    if (result.getCode() == 0 && result.getData() != null) {
                        SharePreferencesUtil.putString(application, HetParamsMerge.ACCESS_TOKEN, result.getData().toString());
                    } else {
                        Logc.e("SdkManager", "authorize refused: " + result.getCode() + " " + result.getMsg());
                    }
                }, e -> Logc.e("SdkManager", "authorize failed: " + e));
    }

    public void destroy() {
        HetMqttManager.getInstances().disconnect();
    }

    public boolean isAuthLogin() {
        // Before init this is false because no application is kept. After init it only checks that
        // a token is stored, not that the cloud still accepts it.
        return application != null && SharePreferencesUtil.getString(application, HetParamsMerge.ACCESS_TOKEN) != null;
    }

    public String getH5UIconfig() {
        return configModel.getH5UIconfig();
    }

    public void logout() {
        if (application != null) {
            // Without init there is no token to clear, but MQTT is still disconnected and the
            // event still posted.
            SharePreferencesUtil.putString(application, HetParamsMerge.ACCESS_TOKEN, null);
        }
        HetMqttManager.getInstances().disconnect();
        // Subscribers to "loginout" get a null payload.
        RxBus.getInstance().post("loginout", null);
    }

    public Context getApplication() {
        return application;
    }

    public int getHostInt() {
        return configModel.getHost();
    }
}
