/*
 * Carries one command while it is sent: the CmdInfo it came from, its callback and reply time
 * limit, the pipe it goes through and the Android Message standing for its timeout. The fields are
 * plain references with setters, so whoever sends the command fills in the pipe and message after
 * construction.
 */
package com.calsalio.bluetoothoperate.mode;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.pipe.Pipe;

/**
 * A command on its way: the caller's callback, the pipe it goes through, its reply time limit
 * and the pending timeout message.
 */
public class CmdPacket {
    private int limitTime;
    private IBleCallback bleTaskCallback;
    private CmdInfo cmdInfo;
    private Pipe pipe;
    private Message message;

    /**
     * Leaves every reference null and the limit at 0.
     */
    public CmdPacket() {
    }

    /**
     * The callback and limit are copied once here, so later changes to the CmdInfo's callback or
     * limit are not seen by this packet.
     */
    public CmdPacket(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
        this.bleTaskCallback = cmdInfo.getBleTaskCallback();
        this.limitTime = cmdInfo.getLimitTime();
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public void setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }

    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public Pipe getPipe() {
        return pipe;
    }

    public void setPipe(Pipe pipe) {
        this.pipe = pipe;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
