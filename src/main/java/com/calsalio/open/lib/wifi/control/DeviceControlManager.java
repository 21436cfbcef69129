package com.calsalio.open.lib.wifi.control;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;
import com.calsalio.open.lib.control.DeviceApi;

import rx.Observable;

/**
 * What the Wi-Fi, Zigbee and NB control APIs call: it drives the shared WifiDeviceControl
 * (cloud, MQTT and LAN UDP), sends offline commands that the cloud keeps for a sleeping device,
 * and pushes network-configuration data.
 */
public class DeviceControlManager {
    public static final String SET_CONFIGURATION = "/v1/device/config/setConfiguration";
    private static final DeviceControlManager instance = new DeviceControlManager();

    public static DeviceControlManager getInstance() {
        return instance;
    }

    public boolean isUdp() {
        return WifiDeviceControl.getInstance().isOnline();
    }

    public void sendDataUdp(IHetCallback callback, String deviceId, String json) {
        WifiDeviceControl.getInstance().sendUdpCommand(callback, deviceId, json);
    }

    public void startWithUdp(DeviceBean device, IWifiDeviceData data) {
        WifiDeviceControl.getInstance().startDevice(device, data);
    }

    /** Cloud and MQTT only: the device has no MAC here, so no LAN link is opened. */
    public void start(String deviceId, IWifiDeviceData data) {
        DeviceBean device = new DeviceBean();
        device.setDeviceId(deviceId);
        WifiDeviceControl.getInstance().startDevice(device, data);
    }

    public void stop(String deviceId) {
        WifiDeviceControl.getInstance().stopDevice(deviceId);
    }

    public void sendData(IHetCallback callback, String deviceId, String json) {
        WifiDeviceControl.getInstance().sendControlCommand(callback, deviceId, json);
    }

    public void setConfigurationData(IHetCallback callback, String deviceId, String extraData, int productId) {
        HttpCommands.post(HttpCommands.open(), SET_CONFIGURATION, HttpCommands.map("deviceId", deviceId,
                "extraData", extraData, "productId", String.valueOf(productId)), callback);
    }

    public void sendOfflineData(IHetCallback callback, String deviceId, String json) {
        Observable<ApiResult<Object>> request = DeviceApi.getInstance().setOfflineConfig(deviceId, "4", json)
                .map(result -> (ApiResult<Object>) (ApiResult) result);
        HttpCommands.call(request, callback);
    }
}
