package com.calsalio.open.lib.callback;

/** The answer to a cloud request: status 0 with the data, or the error code and message. */
public interface IHetCallback {
    void onSuccess(int status, String data);

    void onFailed(int code, String msg);
}
