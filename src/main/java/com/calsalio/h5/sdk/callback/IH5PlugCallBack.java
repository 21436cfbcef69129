package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

/** Progress and outcome of a plug-in check or download. */
public interface IH5PlugCallBack {
    void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean);

    void onH5PlugPath(String path);

    void onH5PlugGetFailed(int errId, String errMsg);

    void onStart();

    void onProgess(int progess);

    void onFinish();
}
