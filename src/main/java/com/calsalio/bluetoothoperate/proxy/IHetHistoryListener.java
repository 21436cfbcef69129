package com.calsalio.bluetoothoperate.proxy;

/**
 * Gets a device's history records as HetHistoryProxy reads them.
 */
public interface IHetHistoryListener {
    /** One record: its serial number (from 1), its data, and the number of records. */
    void onData(int serial, byte[] data, int count);

    /** All count records were read and confirmed. */
    void onComplete(int count);

    void onFailure(String reason);
}
