package com.calsalio.mqtt.sdk.bean;

/**
 * One push from the cloud about a device: code 100 config, 101 run data, 102 error data,
 * 110 online status (jsonData holds "onlineStatus=1" or "=2"); errMsg for other codes.
 */
public class MqttMsgData {
    private int code;
    private String jsonData;
    private String errMsg;

    public int getCode() {
        return code;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
