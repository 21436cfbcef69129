package com.calsalio.h5.sdk.callback;

/** What the device screen gives the bridge: the page's send, and the page being shown. */
public interface IH5ArchieveInterface {
    void sendData(String data, IMethodCallBack methodCallBack);

    void onWebViewShow();
}
