package com.calsalio.example;

import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.ui.sdk.CommonToast;
import com.tencent.smtt.sdk.WebView;

/**
 * The host app's device screen: the SDK's device page; the page's "send" (a control JSON) goes to
 * the device through the SDK's Wi-Fi device control, and the title bar's "more" shows the device id.
 */
public class DevicePageActivity extends H5CommonBaseControlActivity {

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onRightClick() {
        CommonToast.showToast(this, deviceBean.getDeviceId());
    }

    @Override
    protected void initControlData() {
    }

    @Override
    protected void send(String data, IMethodCallBack methodCallBack) {
        HetWifiDeviceControlApi.getInstance().sendDataToDevice(new IHetCallback() {
            @Override
            public void onSuccess(int status, String answer) {
                methodCallBack.onSucess(0, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                methodCallBack.onFailed(code, msg);
            }
        }, deviceBean.getDeviceId(), data);
    }
}
