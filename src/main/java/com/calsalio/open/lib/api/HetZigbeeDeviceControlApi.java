/*
 * Singleton for controlling a device through DeviceControlManager with start, stop and
 * sendDataToDevice, the same manager calls the WiFi variant uses. Before sending, the JSON loses
 * its top-level updateTime and updateFlag keys, so neither reaches the device.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.open.lib.wifi.control.DeviceControlManager;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.json.JSONException;
import org.json.JSONObject;

public class HetZigbeeDeviceControlApi {
    private HetZigbeeDeviceControlApi() {

    }

    private static HetZigbeeDeviceControlApi mInstance;

    public static HetZigbeeDeviceControlApi getInstance() {
        if (mInstance == null) {
            synchronized (HetZigbeeDeviceControlApi.class) {
                mInstance = new HetZigbeeDeviceControlApi();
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

    public void stop(String deviceId) {
        DeviceControlManager.getInstance().stop(deviceId);
    }

    public void sendDataToDevice(IHetCallback callback, String deviceId, String json) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");

        }
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("json is null");
        }

        // Each key gets its own parse. A value that merely contains the word still triggers a
        // parse, and toString rewrites the text even when nothing was removed.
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
        // This step runs on the output of the updateTime step, e.g.
        // {"on":1,"updateTime":"x","updateFlag":"y"} ends as {"on":1}. If parsing fails here, the
        // JSON from the first step is sent.
        if(json.contains("updateFlag")){
            try{
                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject.has("updateFlag")) {
                    jsonObject.remove("updateFlag");
                }
                json = jsonObject.toString();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        DeviceControlManager.getInstance().sendData(callback, deviceId, json);
    }
}
