package com.calsalio.h5.sdk.callback;

/** Answer of a native action to the page: a result code and a message. */
public interface IMethodCallBack {
    void onSucess(int resultCode, Object msg);

    void onFailed(int resultCode, Object msg);
}
