package com.calsalio.open.lib.callback;

/** What a started Wi-Fi, Zigbee or NB device reports. onDeviceStatues: 1 online, 2 offline. */
public interface IWifiDeviceData {
    void onGetConfigData(String json);

    void onGetRunData(String json);

    void onGetErrorData(String json);

    void onDeviceStatues(int status);

    void onDataError(int code, String msg);
}
