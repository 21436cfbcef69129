package com.calsalio.open.lib.control.callback;

/** Waits for a BLE command's reply; cmd is the command it was sent with. */
public abstract class CmdCallback {
    private int cmd;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public abstract void onSuccess(int cmdCode, Object data);

    public abstract void onError(int cmdCode, Object data, Throwable e);
}
