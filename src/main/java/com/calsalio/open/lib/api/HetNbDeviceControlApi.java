/*
 * Singleton for controlling a device through DeviceControlManager. start registers an
 * IWifiDeviceData listener for a device id and stop ends it; offline data or configuration data
 * can be sent in between. Per its javadoc, start is called first. sendOfflineDataToDevice drops a
 * top-level updateTime key from the JSON before handing it on.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.open.lib.wifi.control.DeviceControlManager;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.json.JSONException;
import org.json.JSONObject;

public class HetNbDeviceControlApi {

    private HetNbDeviceControlApi() {

    }

    private static HetNbDeviceControlApi mInstance;

    public static HetNbDeviceControlApi getInstance() {
        if (mInstance == null) {
            synchronized (HetNbDeviceControlApi.class) {
                mInstance = new HetNbDeviceControlApi();
            }
        }
        return mInstance;
    }

    /**
     * 首先调用start() 传入deviceId和监听，监听数据在接口对应的方法里返回
     *
     * @param deviceId
     * @param iWifiDeviceData
     */
    public void start(String deviceId, IWifiDeviceData iWifiDeviceData) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        DeviceControlManager.getInstance().start(deviceId, iWifiDeviceData);
    }

    /**
     * stop does no empty check, so a null or empty id goes straight to DeviceControlManager.
     */
    public void stop(String deviceId) {
        DeviceControlManager.getInstance().stop(deviceId);
    }

    public void sendOfflineDataToDevice(IHetCallback callback,String deviceId, String json) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");

        }
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("json is null");
        }

        // The substring test skips parsing for text that cannot hold the key. When it matches, the
        // object is parsed, updateTime is removed and the result is re-serialized, e.g.
        // {"power":1,"updateTime":"5"} becomes {"power":1}.
        if (json.contains("updateTime")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("updateTime")) {
                    jsonObject.remove("updateTime");
                }
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DeviceControlManager.getInstance().sendOfflineData(callback,deviceId, json);
    }

    /**
     * 设备配网接口
     *
     * @param deviceId  设备的id
     * @param extraData 配网数据
     */
    public void setConfigurationData(IHetCallback iHetCallback,String deviceId, String extraData, int productId) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (TextUtils.isEmpty(extraData)) {
            throw new IllegalArgumentException("send data is null");
        }
        DeviceControlManager.getInstance().setConfigurationData(iHetCallback,deviceId, extraData, productId);
    }
}
