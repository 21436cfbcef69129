/*
 * Lazily created singleton that fronts device ROM upgrade calls. Each method rejects an empty
 * device id with IllegalArgumentException. Otherwise it passes its arguments unchanged to the
 * matching static method of RomUpgradeCommands, and the result comes back through the given
 * IHetCallback.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.open.lib.wifi.control.RomUpgradeCommands;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetDeviceRomUpgradeApi {
    private HetDeviceRomUpgradeApi() {

    }

    private static HetDeviceRomUpgradeApi mInstance;

    public static HetDeviceRomUpgradeApi getInstance() {
        // The instance is built on the first call that sees it null, and the lock is taken only
        // inside that check, so later calls return the stored object without locking.
        if (mInstance == null) {
            synchronized (HetDeviceRomUpgradeApi.class) {
                mInstance = new HetDeviceRomUpgradeApi();
            }
        }
        return mInstance;
    }

    public void check(IHetCallback iHetCallback, String mDeviceId) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one throws before any
        // command is sent.
        if (TextUtils.isEmpty(mDeviceId)) throw new IllegalArgumentException("deviceId is null");
        RomUpgradeCommands.check(iHetCallback, mDeviceId);
    }

    public void confirm(IHetCallback iHetCallback, String mDeviceId, String version, String md5) {
        // Only the device id is checked; version and md5 go to RomUpgradeCommands as given, even
        // when null or empty.
        if (TextUtils.isEmpty(mDeviceId)) throw new IllegalArgumentException("deviceId is null");
        RomUpgradeCommands.confirm(iHetCallback, mDeviceId, version, md5);
    }

    /**
     * 确认升级成功
     */
    public void confirmSucUpgrade(IHetCallback iHetCallback, String mDeviceId, String version) {
        if (TextUtils.isEmpty(mDeviceId)) throw new IllegalArgumentException("deviceId is null");
        RomUpgradeCommands.confirmSucUpgrade(iHetCallback, mDeviceId, version);
    }

    /**
     * 获取升级进度
     */
    public void getUpgradeProgress(IHetCallback iHetCallback, String mDeviceId, String m) {
        if (TextUtils.isEmpty(mDeviceId)) throw new IllegalArgumentException("deviceId is null");
        RomUpgradeCommands.getUpgradeProgress(iHetCallback, mDeviceId, m);

    }
}
