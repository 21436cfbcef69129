package com.calsalio.example;

import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.ui.sdk.CommonToast;

/**
 * The host app's device screen: the SDK's device page, with the host's answers to the page's
 * "send" (it keeps the last control JSON and confirms it) and to the title bar's "more".
 */
public class DevicePageActivity extends H5CommonBaseControlActivity {
    public String lastSent;

    @Override
    public void onRightClick() {
        CommonToast.showToast(this, deviceBean.getDeviceId());
    }

    @Override
    protected void initControlData() {
    }

    @Override
    protected void send(String data, IMethodCallBack methodCallBack) {
        lastSent = data;
        methodCallBack.onSucess(0, data);
    }
}
