/*
 * Asks the cloud for the protocol of one kind of a device's data. It goes through
 * DeviceControlApi's get, so the request carries the token and timestamp but no signature, and
 * runs on the I/O thread.
 */
package com.calsalio.open.lib.wifi.api;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/** The protocol of a device's data of one kind (message: "config", "run", "error"). */
public class DeviceProtocolApi {
    public static final String QUERY = "/v1/device/protocol/query";
    private static final DeviceProtocolApi instance = new DeviceProtocolApi();

    public static DeviceProtocolApi getInstance() {
        return instance;
    }

    public Observable<ApiResult<Object>> queryProtocol(String deviceId, String message) {
        return DeviceControlApi.get(QUERY, new HetParamsMerge().add("deviceId", deviceId).add("message", message));
    }
}
