/*
 * Gives every abstract hook of OnUpdateBleDataInView an empty body, so a caller can subclass it
 * and override only the events it needs; used as is, every posted update is consumed with no
 * effect.
 */
package com.calsalio.open.lib.callback;

public class OnUpdateBleDataInViewImpl extends OnUpdateBleDataInView {

    @Override
    protected void onUpdateData(int type, byte[] data) {

    }

    @Override
    protected void onUpdateJson(int type, String json) {

    }

    @Override
    protected void onDeviceOffline() {

    }

    @Override
    protected void onDeviceReconnect() {

    }

    @Override
    protected void onDeviceOnline() {

    }


    @Override
    protected void onDeviceError(String msg) {

    }

    @Override
    protected void onDeviceOk(String mac) {

    }

    @Override
    protected void onPowerChange(int power) {

    }
}
