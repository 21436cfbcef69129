package com.calsalio.h5.sdk.callback;

/** The BLE data source of a device page (the BLE screen). */
public interface IGetBleDataInterface {
    void setBLETimeData(IH5BleCallBack ih5BleCallBack);

    void getBLERealTimeData(IH5BleCallBack ih5BleCallBack);

    void getBLETimeData(IH5BleCallBack ih5BleCallBack);

    void getBLEHistoryData(IH5BleHistroyCallBack ih5BleHistroyCallBack);

    void clearBleHistroyDate();
}
