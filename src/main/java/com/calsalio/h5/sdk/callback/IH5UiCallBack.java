package com.calsalio.h5.sdk.callback;

/** Answer of a native UI action (dialog, title, toast) to the page. */
public interface IH5UiCallBack {
    void onSucess(String json);

    void onFailed(String json);

    void onComplete(String json);
}
