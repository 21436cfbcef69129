/*
 * Wraps the device REST endpoints in RxJava Observables. A lazily created singleton holds a
 * DeviceApi2 Retrofit service. Each method takes its path from DeviceBizConfigPath and builds the
 * parameters with HetParamsMerge: the endpoint's fields plus flags for path, HTTPS, signing,
 * access token and timestamp. It then calls a DeviceApi2 method and composes an RxSchedulers
 * transformer onto the result. No request is made until the returned Observable is subscribed, as
 * BleControlDelegate does with getProtocolList.
 */
package com.calsalio.open.lib.control;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.model.DeviceAuthUserBean;
import com.calsalio.open.lib.model.DeviceShareUserBean;
import com.calsalio.open.lib.model.DigitalBean;
import com.calsalio.open.lib.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;

public class DeviceApi {
    /**
     * Assigned only by createApi, which getInstance runs on each call; a DeviceApi built directly
     * with new has this field null.
     */
    private DeviceApi2 api;

    private static DeviceApi instance;

    private void createApi() {
        // The tag passed to RetrofitManager.getRetrofit is this class's name.
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        api = RetrofitManager.getRetrofit(okHttpTag).create(DeviceApi2.class);
    }

    /**
     * Creates the single instance with double-checked locking, then runs createApi outside the
     * lock on every call, so each caller gets the shared instance with a newly created DeviceApi2.
     */
    public static DeviceApi getInstance() {
        if (null == instance) {
            synchronized (DeviceApi.class) {
                if (null == instance) {
                    instance = new DeviceApi();
                }
            }
        }
        instance.createApi();
        return instance;
    }

    /**
     * 获取绑定的设备信息
     */
    public Observable<List<DeviceBean>> getBindList() {
        // Unsigned, with access token and timestamp. This and getProtocolList and getDigital use
        // the _io_main composer; the ApiResult-returning methods use io_main.
        String api_url = DeviceBizConfigPath.DeviceControl.GETBIND;
        return api.getDeviceList(api_url,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("version", "1.1")
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<List<DeviceBean>>_io_main());
    }

    /**
     * 根据产品id获取协议列表
     */
    public Observable<String> getProtocolList(String productId, String protocolDate, int type) {
        // type is converted with String.valueOf, so the 0 passed by BleControlDelegate goes out as
        // the text 0; the reply is exposed as a plain String that the caller parses.
        String api_url = DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID;
        return api.updateDeviceData(
                api_url,
                new HetParamsMerge()
                        .add("productId", productId)
                        .add("protocolDate", protocolDate)
                        .add("appType", "1")
                        .add("type", String.valueOf(type))
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<String>_io_main());
    }

    /**
     * 设置设备配置
     */
    public Observable<ApiResult<String>> setConfig(String deviceId, String source, String json) {
        // One of four calls built with sign(true), together with setOfflineConfig, inviteUser and
        // deleteUser; the other calls send unsigned parameters.
        String api_url = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        return api.getDeviceState(
                api_url
                , new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("source", source)
                        .add("json", json)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 设置设备配置
     */
    public Observable<ApiResult<String>> setOfflineConfig(String deviceId, String source, String json) {
        // Same path and parameters as setConfig, plus isOfflineSend set to 0.
        String api_url = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        return api.getDeviceState(
                api_url
                , new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("source", source)
                        .add("json", json)
                        .add("isOfflineSend", "0")
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 查询某个设备的基本信息
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.GETDEVICEINFO;
        // appType is fixed to 1 here, as in getBindList and getProtocolList.
        return api.getDevice(api_url,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("deviceId", deviceId)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }

    /**
     * 查询设备配置
     */
    public Observable<ApiResult<Object>> getConfig(String deviceId) {
        // getConfig, getRunStatus and getErrorData send only deviceId and differ just in path and
        // DeviceApi2 method; each result is typed as Object inside ApiResult.
        String api_url = DeviceBizConfigPath.DeviceControl.GETCONFIG;
        return api.queryDeviceStatus(api_url,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 获取当前设备状态
     */
    public Observable<ApiResult<Object>> getRunStatus(String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.GETRUN;
        return api.queryConfig(api_url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(api_url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 获取故障数据
     */
    public Observable<ApiResult<Object>> getErrorData(String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.GETERRORDATA;
        return api.queryRunData(api_url,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 上传蓝牙数据
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, String data) {
        String api_url = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA;
        // data is sent as given, in a single string field next to deviceId.
        return api.updateDeviceInfo(
                api_url,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("data", data)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 查询授权用户
     */
    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUsers(String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        return api.getAuthUsers(api_url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(api_url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<List<DeviceAuthUserBean>>>io_main());
    }

    /**
     * 根据账号查询用户
     */
    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(String account, String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.GETUSERBYACCOUNT;
        // account and deviceId both go into the parameters; this call is unsigned, while
        // inviteUser, which sends the same two fields, is signed.
        return api.getShareUser(
                api_url,
                new HetParamsMerge()
                        .add("account", account)
                        .add("deviceId", deviceId)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<DeviceShareUserBean>>io_main());
    }

    //invite
    public Observable<ApiResult<String>> inviteUser(String account, String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.INVITE;
        return api.invite(api_url,
                new HetParamsMerge()
                        .add("account", account)
                        .add("deviceId", deviceId)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    //delete
    public Observable<ApiResult<String>> deleteUser(String userId, String deviceId) {
        String api_url = DeviceBizConfigPath.DeviceControl.DEL;
        // Signed like inviteUser; sends userId and deviceId to the DEL path.
        return api.unbindDevice(api_url,
                new HetParamsMerge()
                        .add("userId", userId)
                        .add("deviceId", deviceId)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    //按名称查询digital信息
    public Observable<DigitalBean> getDigital(String digitalName) {
        String api_url = DeviceBizConfigPath.DeviceControl.GET_DIGITAL_PATH;
        // The only call built with accessToken(false); it is still timestamped and unsigned.
        return api.getDigitalData(api_url,
                new HetParamsMerge()
                        .add("name", digitalName)
                        .setPath(api_url)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<DigitalBean>_io_main());
    }
}
