/*
 * Singleton for controlling a device over WiFi through DeviceControlManager. A caller first
 * registers an IWifiDeviceData listener with start(deviceId) or startWithUdp(DeviceBean), then
 * sends control JSON, and calls stop when done; isUdp and sendDataToDeviceUdp cover the UDP path.
 * Both sendDataToDevice overloads strip a top-level updateTime key. The DeviceBean overload also
 * asks ProtocolManager for an update flag built from the JSON and the device's type, subtype and
 * MAC.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.wifi.control.DeviceControlManager;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HetWifiDeviceControlApi {
    private HetWifiDeviceControlApi() {

    }

    private static HetWifiDeviceControlApi mInstance;

    public static HetWifiDeviceControlApi getInstance() {
        if (mInstance == null) {
            synchronized (HetWifiDeviceControlApi.class) {
                mInstance = new HetWifiDeviceControlApi();
            }
        }
        return mInstance;
    }

    /**
     * 当前内网是否能够走udp
     */
    public boolean isUdp() {
        return DeviceControlManager.getInstance().isUdp();
    }


    /**
     * @param json     发送控制的数据
     * @param deviceId 设备的id
     */
    public void sendDataToDeviceUdp(IHetCallback iHetCallback, String deviceId, String json) {
        // Unlike sendDataToDevice, this passes deviceId and json on without empty checks or
        // updateTime stripping.
        DeviceControlManager.getInstance().sendDataUdp(iHetCallback, deviceId, json);
    }



    /**
     * 首先调用start
     * 传入device和IWifiDeviceData的监听
     * 监听设备的上报
     */
    public void startWithUdp(DeviceBean device, IWifiDeviceData iWifiDeviceData) {
        // Device id, MAC and user key must be non-empty. A null device throws NullPointerException
        // at the first getter, not IllegalArgumentException.
        if (TextUtils.isEmpty(device.getDeviceId()) || TextUtils.isEmpty(device.getMacAddress()) || TextUtils.isEmpty("" + device.getProductId()) || TextUtils.isEmpty(device.getUserKey())) {
            throw new IllegalArgumentException("device message  is null");
        }
        DeviceControlManager.getInstance().startWithUdp(device, iWifiDeviceData);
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

        // When the text mentions updateTime, it is parsed, the key is removed and the result is
        // re-serialized, e.g. {"on":1,"updateTime":"x"} becomes {"on":1}. On a JSONException the
        // stack trace is printed and json is sent as received.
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
        DeviceControlManager.getInstance().sendData(callback, deviceId, json);
    }



    public void sendDataToDevice(IHetCallback iHetCallback, DeviceBean deviceBean, String json) {
        if (deviceBean == null) {
            throw new IllegalArgumentException("device is null");
        }
        if (TextUtils.isEmpty(deviceBean.getDeviceId())) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("json is null");
        }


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
        // The packet carries the stripped JSON plus the device type, subtype and MAC, the inputs
        // handed to calcUpdateFlag below.
        PacketDataBean dataBean = new PacketDataBean();
        dataBean.setJson(json);

        if(deviceBean!=null){
            // The casts keep only the low 16 bits of the type id and the low 8 bits of the subtype
            // id.
            dataBean.setDeviceType((short) deviceBean.getDeviceTypeId());
            dataBean.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());
            dataBean.setDeviceMac(deviceBean.getMacAddress());
        }

        String updateFlag = ProtocolManager.getInstance().calcUpdateFlag(dataBean);
        // A non-empty result replaces the whole payload, so the device receives the computed
        // string instead of the JSON. A null or empty result leaves the stripped JSON in place.
        if (!TextUtils.isEmpty(updateFlag)) {
            json = updateFlag;
        }

        //发送数据给设备
        DeviceControlManager.getInstance().sendData(iHetCallback, deviceBean.getDeviceId(), json);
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
        // Configuration data reaches DeviceControlManager with the product id only after both
        // strings pass the empty check.
        DeviceControlManager.getInstance().setConfigurationData(iHetCallback,deviceId, extraData, productId);
    }
}
