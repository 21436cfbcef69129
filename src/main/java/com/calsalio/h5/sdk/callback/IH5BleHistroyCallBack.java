package com.calsalio.h5.sdk.callback;

/** Answer of a BLE history request: the raw history bytes, an error, or the progress in percent. */
public interface IH5BleHistroyCallBack {
    void onSucess(byte[] data);

    void onFailed(String json);

    void onProgess(int progess);
}
