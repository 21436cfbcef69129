package com.calsalio.open.lib.control.callback;

/** The outcome of a command sent through the cloud. */
public interface CommandCallback {
    void onSuccess();

    void onFailed(Throwable e);
}
