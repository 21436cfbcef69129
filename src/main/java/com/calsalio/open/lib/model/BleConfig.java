/*
 * Holds the values one BLE connection is set up with: the device's identity and type, connect and
 * status callbacks, a data converter, a protocol version, timeouts and a reconnect count. Callers
 * fill it through setters. checkValidity then decides whether it is usable, and it requires only
 * mac and deviceBean. clone gives copies whose primitive fields can change on their own while
 * object fields stay shared.
 */
package com.calsalio.open.lib.model;

import android.support.annotation.NonNull;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.control.callback.DataConverter2;

public class BleConfig implements Cloneable {

    private BaseBluetoothDevice baseBluetoothDevice;
    /**
     * Starts null until setMac runs, which is why checkValidity tests it despite the annotation.
     */
    @NonNull
    private String mac;
    private IConnectCallback connectCallback;
    private IConnectStatusCallback connectStatusCallback;
    private DataConverter2 dataConverter;
    private int dataVersion = 0;//协议版本,RomVersion
    /**
     * Stays 0 until setConnectTimeOut is given a positive value.
     */
    private int connectTimeOut = 0;
    private int operationTime = 0;//接口操作超时时间
    //设备相关信息
    private DeviceBean deviceBean;
    private short deviceType;//设备类型
    private byte deviceSubType;//设备子类型


    /*   异常情况尝试重连次数，默认 0
     * */
    private int maxReconnect = 0;

    public int getMaxReconnect() {
        return maxReconnect;
    }

    public void setMaxReconnect(int maxReconnect) {
        this.maxReconnect = maxReconnect;
    }

    public void setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
    }

    public IConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }
    /**
     * 检验配置信息的有效性
     */
    public boolean checkValidity() {


        // Only these two are required; callbacks, converter and device may still be null and the
        // timeouts 0 on a config that passes.
        if (mac == null || deviceBean == null) {

            return false;

        }


        return true;

    }

    @NonNull
    public String getMac() {
        return mac;
    }

    public void setMac(@NonNull String mac) {
        this.mac = mac;
    }

    public IConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public void setConnectCallback(IConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public BaseBluetoothDevice getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    public void setBaseBluetoothDevice(BaseBluetoothDevice baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        // Zero or negative values are ignored and the earlier value is kept, so
        // setConnectTimeOut(-1) after setConnectTimeOut(5000) leaves 5000.
        if (connectTimeOut > 0) {
            this.connectTimeOut = connectTimeOut;
        }
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public DataConverter2 getDataConverter() {
        return dataConverter;
    }

    public void setDataConverter(DataConverter2 dataConverter) {
        this.dataConverter = dataConverter;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(int operationTime) {
        this.operationTime = operationTime;
    }

    /**
     * Primitive fields such as the timeouts and deviceType are copied by value, so setters called
     * on the copy do not change the original. The result is null only if super.clone throws, and
     * that failure is logged first.
     */
    @Override
    public BleConfig clone() {
        // 浅拷贝，引用的对象都是用的同一个
        BleConfig o = null;
        try {
            o = (BleConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            Logc.e("BleConfig  clone fail");
            e.printStackTrace();
        }
        return o;
    }

}
