/*
 * Carries one Bluetooth command between callers, devices and the parser: the target MAC, the
 * command number, the outgoing parameter, the received packet and the callback. It also holds
 * bookkeeping such as creation time, retry count, block flag and time limit. The setters for mac,
 * cmd, send parameter and receive packet return this, so calls can be chained as the manager's
 * helpers do. checkSendPacket and checkReadPacket enforce the fields each path needs, and clone
 * gives a shallow copy.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class CmdInfo implements Cloneable{

    private int cmd;
    private String mac;
    private Object sendParameter;
    private Object receivePacket;
    private DataType dataType;
    private IBleCallback bleTaskCallback;
    /**
     * Creation time in milliseconds since the epoch, taken when the object is built; setWhen can
     * overwrite it.
     */
    private long when = System.currentTimeMillis();
    private int retry = 0;

    /**
     * isBlock and getIsBlock return this same AtomicBoolean. A clone shares it with the original,
     * so a change made through one is seen by both.
     */
    private AtomicBoolean isBlock = new AtomicBoolean(false);

    private int limitTime;

    public CmdInfo() {
    }

    public CmdInfo(IBleCallback callback) {
        this.bleTaskCallback = callback;
    }

    /**
     * Held as a private copy, since setRawData and getRawData both clone the array; setRawData
     * throws on null.
     */
    private byte[] rawData;

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public void setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }

    public AtomicBoolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock.set(block);
    }

    public String getMac() {
        return mac;
    }

    public CmdInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    @Override
    public CmdInfo clone() {
        CmdInfo cmdInfo = null;
        try {
            cmdInfo = (CmdInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cmdInfo;
    }

    public Object getSendParameter() {
        return sendParameter;
    }

    public CmdInfo setSendParameter(Object sendParameter) {
        this.sendParameter = sendParameter;
        return this;
    }

    public Object getReceivePacket() {
        return receivePacket;
    }

    public CmdInfo setReceivePacket(Object receivePacket) {
        this.receivePacket = receivePacket;
        return this;
    }

    public AtomicBoolean getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(AtomicBoolean block) {
        isBlock = block;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public int getCmd() {
        return cmd;
    }

    public CmdInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public byte[] getRawData() {
        return rawData == null ? null : rawData.clone();
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData.clone();
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public enum DataType{
        /**
         * 发送等待响应
         */
        SEND,

        /**
         * 发送不等待响应
         */
        SEND_WITHOUT_RESPONSE,

        /**
         * 读响应数据
         */
        RECEIVE,

        /**
         * 订阅指令应答
         */
        FEEDBACK,
    }

    /**
     * The send path needs only a MAC and a callback; cmd may stay 0 here, unlike in
     * checkReadPacket.
     */
    public void checkSendPacket() {
        if (mac == null) {
            throw new NullPointerException("mac address in CmdInfo can`t be null!");
        }
        if (bleTaskCallback == null) {
            throw new NullPointerException("callback in CmdInfo can`t be null!");
        }
    }

    public void checkReadPacket() {
        if (mac == null) {
            throw new NullPointerException("mac address in CmdInfo can`t be null!");
        }
        // 0 is the field's default and counts as unassigned, so command 0 can never be read.
        if (cmd == 0) {
            throw new NullPointerException("cmd in CmdInfo should be assigned!");
        }
        if (bleTaskCallback == null) {
            throw new NullPointerException("callback in CmdInfo can`t be null!");
        }
    }
}
