package com.calsalio.open.lib.wifi.api;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/** A device's data of one kind (message: "config", "run", "error") at an index, 0 the latest. */
public class DeviceDataApi {
    private static final DeviceDataApi instance = new DeviceDataApi();

    public static DeviceDataApi getInstance() {
        return instance;
    }

    public Observable<ApiResult<Object>> queryData(String deviceId, String message, int position) {
        return DeviceControlApi.get(DeviceControlApi.QUERY, new HetParamsMerge()
                .add("deviceId", deviceId).add("message", message).add("position", String.valueOf(position)));
    }
}
