/*
 * Builds the Retrofit requests behind WifiDeviceControl's cloud calls and returns them as
 * Observables that run on the I/O thread and answer on the main thread. Two package helpers, get
 * and post, add the access token and timestamp; post also signs, get does not. The public methods
 * only pick the path and parameters. Nothing is sent until the caller subscribes.
 */
package com.calsalio.open.lib.wifi.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.http.HetHttpService;
import com.calsalio.open.lib.utils.DeviceBizConfigPath.DeviceControl;

import rx.Observable;

/** WifiDeviceControl's cloud calls: a device's data, and commands sent through the cloud. */
public class DeviceControlApi {
    /** Asks the cloud for a device's data of one kind ("config", "run", "error"), at an index. */
    public static final String QUERY = "/v1/device/data/query";
    private static final DeviceControlApi instance = new DeviceControlApi();

    public static DeviceControlApi getInstance() {
        return instance;
    }

    static HetHttpService service() {
        // Creates a new service on each call, tagged with this class's name.
        return RetrofitManager.getRetrofit(new OkHttpTag(DeviceControlApi.class.getName())).create(HetHttpService.class);
    }

    /**
     * Shared with DeviceDataApi and DeviceProtocolApi in this package.
     */
    static Observable<ApiResult<Object>> get(String path, HetParamsMerge params) {
        return service().getWithQuery(path, params.setPath(path).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    static Observable<ApiResult<Object>> post(String path, HetParamsMerge params) {
        return service().postFormUrlEncoded(path, params.setPath(path).accessToken(true).timeStamp(true).sign(true).getParams())
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<Object>> getErrorData(String deviceId) {
        return get(DeviceControl.GETERRORDATA, new HetParamsMerge().add("deviceId", deviceId));
    }

    public Observable<ApiResult<Object>> getRunData(String deviceId) {
        return get(DeviceControl.GETRUN, new HetParamsMerge().add("deviceId", deviceId));
    }

    public Observable<ApiResult<Object>> getConfigData(String deviceId) {
        return get(DeviceControl.GETCONFIG, new HetParamsMerge().add("deviceId", deviceId));
    }

    public Observable<ApiResult<Object>> sendCommand(String deviceId, String command) {
        // Every command is sent with source "4"; json carries the command text.
        return post(DeviceControl.SETCONFIG, new HetParamsMerge().add("deviceId", deviceId).add("source", "4").add("json", command));
    }

    public Observable<ApiResult<Object>> sendQuery(String deviceId, String command) {
        // Uses the same query path as sendIndexedCommand, but without a position.
        return get(QUERY, new HetParamsMerge().add("deviceId", deviceId).add("message", command));
    }

    public Observable<ApiResult<Object>> sendIndexedCommand(String deviceId, String command, int position) {
        // The index goes out as text; for example, 0 becomes "0".
        return get(QUERY, new HetParamsMerge().add("deviceId", deviceId).add("message", command).add("position", String.valueOf(position)));
    }
}
