/*
 * Calls the open host's firmware-upgrade endpoints through HttpCommands. check and progress are
 * signed GETs, and confirm and confirmSuccess are signed POSTs. Each is keyed by deviceId and,
 * after check, by the firmware version.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.open.lib.callback.IHetCallback;

import static com.calsalio.open.lib.wifi.control.HttpCommands.map;
import static com.calsalio.open.lib.wifi.control.HttpCommands.open;

/** A device's firmware upgrade: check for a new version, confirm it, follow it, confirm success. */
public class RomUpgradeCommands {
    public static void check(IHetCallback callback, String deviceId) {
        HttpCommands.get(open(), "/v1/device/upgrade/check", map("deviceId", deviceId), callback);
    }

    public static void confirm(IHetCallback callback, String deviceId, String version, String md5) {
        // The md5 is sent as given, alongside the version being confirmed.
        HttpCommands.post(open(), "/v1/device/upgrade/confirm", map("deviceId", deviceId, "version", version, "md5", md5), callback);
    }

    public static void confirmSucUpgrade(IHetCallback callback, String deviceId, String version) {
        HttpCommands.post(open(), "/v1/device/upgrade/confirmSuccess", map("deviceId", deviceId, "version", version), callback);
    }

    public static void getUpgradeProgress(IHetCallback callback, String deviceId, String version) {
        // Each call is one GET, so following progress means calling again.
        HttpCommands.get(open(), "/v1/device/upgrade/progress", map("deviceId", deviceId, "version", version), callback);
    }
}
