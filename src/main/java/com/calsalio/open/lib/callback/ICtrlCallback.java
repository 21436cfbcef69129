package com.calsalio.open.lib.callback;

/** The outcome of one command sent to a device. */
public interface ICtrlCallback {
    void onSucess();

    void onFailed(Throwable e);

    void onProtocolError(Throwable e);
}
