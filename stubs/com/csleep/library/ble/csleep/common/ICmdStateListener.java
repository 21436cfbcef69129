// Stand-in for the csleep BLE SDK's command listener (vendor SDK, not served): the outcome of one
// sleep-device command.
package com.csleep.library.ble.csleep.common;

public abstract class ICmdStateListener {

    public abstract void onComplete(byte[] data);

    public abstract void onError(int errorCode, String msg);

    /** Progress of a long command in percent. */
    public void onDataProgress(int progress) {
    }

    /** The device's protocol and firmware versions, told before a sync's data. */
    public void onGetCmdHead(ProtocolHead protocolHead) {
    }
}
