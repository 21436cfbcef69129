package com.calsalio.h5.sdk.callback;

/** Answer of a native route to the page. */
public interface IH5CallBack {
    void onSucess(String json);

    void onFailed(String json);
}
