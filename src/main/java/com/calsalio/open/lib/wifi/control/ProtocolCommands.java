/*
 * Asks the open host for a product's protocol list with a signed POST, always with appType "1".
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.utils.DeviceBizConfigPath;

import static com.calsalio.open.lib.wifi.control.HttpCommands.map;
import static com.calsalio.open.lib.wifi.control.HttpCommands.open;

/** A product's protocol from the cloud; with a code (the protocol date held) only a newer one. */
public class ProtocolCommands {
    public static void getProtocol(IHetCallback callback, String deviceId, String productId) {
        HttpCommands.post(open(), DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID,
                map("deviceId", deviceId, "productId", productId, "appType", "1"), callback);
    }

    /**
     * Uses the same path and parameters as getProtocol, plus protocolDate taken from productCode.
     */
    public static void getProtocolByCode(IHetCallback callback, String deviceId, String productCode, String productId) {
        HttpCommands.post(open(), DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID,
                map("deviceId", deviceId, "productId", productId, "protocolDate", productCode, "appType", "1"), callback);
    }
}
