package com.calsalio.bluetoothbase.utils;

import com.calsalio.log.Logc;

/**
 * Prints the plain frames written to and received from devices while the SDK's debug log is on.
 */
public class HookManager {
    private static final HookManager INSTANCE = new HookManager();

    public static HookManager getInstance() {
        return INSTANCE;
    }

    public boolean isHook() {
        return Logc.DEBUG;
    }

    public void onWrite(byte[] data) {
        if (isHook()) Logc.d("ble write: " + HexUtil.encodeHexStr(data));
    }

    public void onReceived(byte[] data) {
        if (isHook()) Logc.d("ble received: " + HexUtil.encodeHexStr(data));
    }
}
