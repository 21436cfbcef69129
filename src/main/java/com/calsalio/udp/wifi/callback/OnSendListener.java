package com.calsalio.udp.wifi.callback;

/** The outcome of one LAN send. */
public interface OnSendListener {
    void onSendSucess(int resultCode, Object obj);

    void onSendFailed(int resultCode, Object obj, Throwable e);
}
