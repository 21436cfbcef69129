/*
 * Relays BLE events from any thread to the main thread. Each public update method captures its
 * arguments and posts a Runnable to a Handler on the main Looper. That Runnable calls the matching
 * abstract hook, which a subclass implements. A boolean switch, set through setUpdateViewStatus,
 * makes updateData and updateJson drop incoming payloads while it is true. Status, error, ready,
 * power and config updates ignore that switch. Hooks therefore always run on the main thread, in
 * the order their posts were queued.
 */
package com.calsalio.open.lib.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.open.lib.control.manager.BleStatusEnum;

public abstract class OnUpdateBleDataInView {
    /**
     * Handler bound to the main Looper; every hook call goes through its queue, so subclasses can
     * update views directly inside the hooks.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    //更新view开关
    private boolean bStopUpdateView = false;

    /**
     * Passing true stops updateData and updateJson from posting anything until it is set back to
     * false; payloads that arrive meanwhile are dropped, not queued.
     */
    public void setUpdateViewStatus(boolean b) {
        bStopUpdateView = b;
    }

    public void updateData(final int type, final byte[] data) {
        // The flag is read when the update arrives, not when the Runnable runs, so a payload
        // posted just before the flag turns true is still delivered.
        if (bStopUpdateView) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateData(type, data);
            }
        });
    }

    public void updateJson(final int type, final String json) {
        if (bStopUpdateView) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateJson(type, json);
            }
        });
    }

    public void updateDeviceStatus(final BleStatusEnum status) {
        // Only OFFLINE, ONLINE and RECONNECT map to hooks; any other BleStatusEnum value, and
        // null, posts nothing.
        if (status == BleStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOffline();
                }
            });
        } else if (status == BleStatusEnum.ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        } else if (status == BleStatusEnum.RECONNECT) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceReconnect();
                }
            });
        }
    }

    public void updateDeviceError(final String error) {
        // A null error is discarded here instead of reaching the hook, and updateDeviceReady does
        // the same with a null MAC.
        if (error != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceError(error);
                }
            });
        }
    }

    public void updateDeviceReady(final String mac) {
        if (mac != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOk(mac);
                }
            });
        }
    }

    public void updateDevicePower(final int power) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onPowerChange(power);
            }
        });
    }

    protected abstract void onUpdateData(int type, byte[] data);

    protected abstract void onUpdateJson(int type, String json);

    protected abstract void onDeviceOffline();

    protected abstract void onDeviceReconnect();

    protected abstract void onDeviceOnline();

    protected abstract void onDeviceError(String msg);

    protected abstract void onDeviceOk(String mac);

    protected abstract void onPowerChange(int power);

    //添加config同步接口
    public void updateConfig(final String config) {
        // Config JSON is delivered through onUpdateJson with the fixed type 41024 rather than its
        // own hook, and unlike updateJson it is posted even while the stop flag is set.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateJson(41024, config);
            }
        });
    }

}
