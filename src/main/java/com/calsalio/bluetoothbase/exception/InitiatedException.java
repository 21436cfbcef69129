/*
 * A BleException fixed to INITIATED_ERR, whose default description callers may replace.
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

public class InitiatedException extends BleException {
    public InitiatedException() {
        super(BleExceptionCode.INITIATED_ERR, "device not connected or not set up");
    }
}
