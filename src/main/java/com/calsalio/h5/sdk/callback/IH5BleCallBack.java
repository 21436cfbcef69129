package com.calsalio.h5.sdk.callback;

/** Answer of a BLE data request of the page. */
public interface IH5BleCallBack {
    void onSucess(String json);

    void onFailed(String json);
}
