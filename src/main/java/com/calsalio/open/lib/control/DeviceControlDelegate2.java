/*
 * Keeps one device's data flowing to a DeviceControlCallback from two sources: MQTT messages that
 * arrive through RxManage once onCreate registers the device, and REST queries through DeviceApi
 * that run on a three-thread executor each time onResume is called. Pushed and polled results end
 * in the same callback methods for config, run data, events, online status, raw messages and
 * errors. Commands travel the other way, through sendMap and sendJson to DeviceApi. onCreate must
 * get a non-null device first, because every other path returns early or does nothing without one.
 * stopMqtt runs from onDestroy or on a "loginout" RxBus event.
 */
package com.calsalio.open.lib.control;

import android.text.TextUtils;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.open.lib.device.helper.DeviceHelper;
import com.calsalio.open.lib.control.callback.CommandCallback;
import com.calsalio.open.lib.control.callback.DeviceControlCallback;
import com.calsalio.open.lib.control.manager.DeviceStatusEnum;
import com.calsalio.open.lib.model.DeviceConfigBean;
import com.calsalio.open.lib.model.DigitalBean;
import com.calsalio.xml.protocol.ProtocolManager;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 设备控制代理：通过mqtt订阅及接口轮询获取设备数据
 */
public class DeviceControlDelegate2 {

    /**
     * Log tag shared by every log call that passes a tag.
     */
    private final String tag=DeviceControlDelegate2.class.getSimpleName() ;
    /**
     * 设备信息
     */
    private DeviceBean device=null;

    /**
     * Every dispatch site checks this for null, so updates that arrive before setDeviceCallback
     * are dropped rather than queued.
     */
    private DeviceControlCallback callback ;

    /**
     * Null until loadDigitalConfig parses a digital config value; getDeviceConfig returns it as
     * is.
     */
    private DeviceConfigBean deviceConfig ;

    /**
     * Set false when the digital config's datatype is 1, true for any other datatype.
     */
    private boolean dataTypeValid=true;
    /**
     * Each poll flag is true when the matching digital config field is 0. All three start true, so
     * every query runs until a config says otherwise.
     */
    private boolean pollConfig = true ;
    private boolean pollRun = true ;
    private boolean pollError = true ;

    private boolean enabled = true;

    private DeviceHelper deviceHelper ;



    /**
     * Created on onResume when absent or shut down. stopMqtt shuts it down but does not clear the
     * field.
     */
    private ExecutorService executor ;

    /**
     * @param deviceBean 设备信息
     */
    public void onCreate(DeviceBean deviceBean) {
        // This log call passes no tag, unlike the other lifecycle logs.
        Logc.d("### ZigbeeControlDelegate.onCreate..实例化对象 " );
        // A null device registers nothing, and later queries and commands then return early or
        // fail.
        if(deviceBean!=null){
            this.device = deviceBean;
            //注册退出登录监听
            RxBus.getInstance().register("loginout", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    stopMqtt();
                }
            }, getClass());
            //开始监听
            startMqtt();
        }
    }

    /**
     * onResume
     */
    public void onResume() {
        Logc.d(tag, "### Delegate..onResume ");

        //开始轮询
        startPolling();
    }

    /**
     * onPause
     */
    public void onPause() {
        Logc.d(tag, "### Delegate..onPause ");
    }

    /**
     * onDestroy
     */
    public void onDestroy() {

        // stopMqtt already shuts the executor down when the device has a non-empty id. The check
        // below also covers a null device or an empty id.
        stopMqtt();

        if (executor != null && !executor.isShutdown()){
            executor.shutdown();
        }

        // Drops every RxBus registration keyed by this class, including the loginout listener.
        RxBus.getInstance().clear(getClass());
    }

    /**
     * 开始轮询
     */
    private void startPolling(){
        // A shut-down executor rejects new tasks, so one is rebuilt after stopMqtt or onDestroy.
        if (executor == null || executor.isShutdown()){
            // Three fixed threads and an unbounded queue mean execute does not reject for
            // capacity, and each resume adds one task.
            executor =  new ThreadPoolExecutor(3,3,0L,TimeUnit.MILLISECONDS,new LinkedBlockingQueue());
        }

        // The three queries start in order on one worker thread; whether their requests overlap
        // depends on the schedulers of DeviceApi's observables.
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                if (pollConfig){
                    queryConfigData();
                }
                if (pollRun){
                    queryOnlineStatus();
                }
                if (pollError){
                    queryErrorData();
                }
            }
        };
        executor.execute(poll);
    }

    //启动mqtt消息订阅
    private void startMqtt() {
        Logc.d(tag, "startMqtt");
        if(device!=null){
            final String deviceId=device.getDeviceId() ;
            // With an empty id nothing is subscribed; stopMqtt applies the same check before
            // unregistering.
            if(!TextUtils.isEmpty(deviceId)){
                //注册mqtt的回调
                registerMqtt(deviceId);
                //向中间层注册
                HetMqttManager.getInstances().registerDevice(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }


    /**
     * 描述:向中间层取消订阅mqtt数据
     */
    public void stopMqtt() {
        Logc.d(tag, "stopMqtt");
        if(device!=null){
            final String deviceId=device.getDeviceId() ;
            if(!TextUtils.isEmpty(deviceId)){
                // Unregisters from the manager first, then removes the local listener under the
                // same deviceId + "TYPE_DEVICE_CONTROL" key that registerMqtt used.
                HetMqttManager.getInstances().unRegisterDevice(deviceId, "TYPE_DEVICE_CONTROL");
                String net = deviceId + "TYPE_DEVICE_CONTROL";
                RxManage.getInstance().unregister(net);

                //关闭轮询
                if (executor!=null && !executor.isShutdown()){
                    executor.shutdown();
                }
            }
        }
    }


    //--------------------------------------------------------------------------------------
    //--- mqtt
    //--------------------------------------------------------------------------------------

    private void registerMqtt(String deviceId) {
        //订阅设备数据
        final String net = deviceId + "TYPE_DEVICE_CONTROL";
        // The subscription key is the device id with "TYPE_DEVICE_CONTROL" appended, for example
        // abc gives abcTYPE_DEVICE_CONTROL.
        Logc.d("mqtt",net);

        // Each object published under this key is cast to MqttMsgData, so a publisher must post
        // that type.
        RxManage.getInstance().register(net, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    Logc.e(tag, o.toString()) ;
                    MqttMsgData mqtt = (MqttMsgData) o;
                    // Codes route as follows: 100 is config, 101 is run data, 102 is error data
                    // sent on as an event, and 110 is online status. Any other code is reported
                    // through dispatchError with the message's error text.
                    int code = mqtt.getCode();

                    if (100 == code) {//配置数据
                        String data = mqtt.getJsonData();
                        Logc.d(tag + "mqtt config data", data);
                        if (callback != null) {
                            callback.dispatchConfig(data);
                        }
                    } else if (101 == code) {//设备运行时数据.
                        String data = mqtt.getJsonData();
                        Logc.d(tag + "mqtt run data", data);
                        if (callback != null) {
                            callback.dispatchRunData(data);
                        }
                    } else if (102 == code) {//错误数据
                        String data = mqtt.getJsonData();
                        Logc.d(tag + "mqtt error data", data);
                        if (callback != null) {
                            callback.dispatchEvent(data);
                        }
                    } else if (110 == code) {//设备状态通知
                        String data = mqtt.getJsonData();
                        // The status is found by substring in the raw text: onlineStatus=1 gives
                        // SERVER_ONLINE and onlineStatus=2 gives OFFLINE. A 110 message with
                        // neither is ignored. Unlike the polling paths, the device's stored status
                        // is not updated here.
                        if (data.contains("onlineStatus=1")) {
                            //设备在线
                            if (callback != null) {
                                callback.dispatchDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                            }
                        } else if (data.contains("onlineStatus=2")) {
                            //设备离线
                            if (callback != null) {
                                callback.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                    }else{

                        if (callback!=null){
                            callback.dispatchError(new Throwable(mqtt.getErrMsg()));
                        }
                    }
                }

            }
        });
    }

    /**
     * 描述:查询设备错误数据
     */
    public void queryErrorData() {
        if(device==null){
            return ;
        }

        // The request is issued on the calling thread, either the poll worker or a direct caller.
        // Only the success path is handled; other failures are logged.
        DeviceApi.getInstance()
                .getErrorData(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        onResult(apiResult);
                    }

                    public void onResult(ApiResult<Object> apiResult) {
                        // A null result is ignored. Code 0 and code 100022000 are dispatched, and
                        // any other code is dropped silently.
                        if (apiResult != null) {

                            //返回成功
                            if (apiResult.getCode() == 0) {
                                if (callback != null) {
                                    // The converter delivers data as a generic Object, so it is
                                    // turned back into JSON text before the callback.
                                    callback.dispatchEvent(GsonUtil.getInstance().toJson(apiResult.getData()));
                                }
                            } else if (apiResult.getCode() == 100022000) {

                                // When data is absent, msg stays null, and dispatchMessage is
                                // still called with null.
                                String msg = null;

                                //透传都是data中处理
                                if (apiResult.getData() != null) {
                                    msg = apiResult.getData().toString();
                                }

                                notifyDeviceData(msg);

                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {

                        // A failed request is only logged; the callback is not told.
                        Logc.d(tag, throwable.toString());
                    }
                });
    }

    /**
     *  描述: 发送控制命令
     *
     *  @param map
     *  @param commandCallback
     */

    public synchronized void sendMap(Map map, final CommandCallback commandCallback) {
        // Java monitors are reentrant, so sendMap can call sendJson while holding this delegate's
        // lock.
        if (device==null){
            commandCallback.onFailed(new Exception("device is null."));
            return;
        }
        if (map==null){
            commandCallback.onFailed(new Exception("map is null."));
            return;
        }
        // The map is serialized to JSON, so a map of power to 1 becomes {"power":1}. sendJson then
        // repeats the device check.
        String json= GsonUtil.getInstance().toJson(map);
        sendJson(json,commandCallback);
    }

    /**
     * 描述:向控制台发送控制消息
     *
     * @param json
     */
    public synchronized void sendJson(String json, final CommandCallback commandCallback) {
        if (device==null){
            commandCallback.onFailed(new Exception("device is null."));
            return;
        }

        if (TextUtils.isEmpty(json)) {
            commandCallback.onFailed(new Exception("json is null."));
            return;
        }

        // The command goes out through setOfflineConfig with the device id, the fixed argument "4"
        // and the JSON unchanged.
        DeviceApi.getInstance()
                .setOfflineConfig(device.getDeviceId(), "4", json)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        onResult(stringApiResult);
                    }

                    public void onResult(ApiResult<String> apiResult) {
                        // A null result calls neither onSuccess nor onFailed, so the caller hears
                        // nothing.
                        if (apiResult != null) {
                            if (commandCallback!=null) {
                                // Only code 0 counts as success. Any other code fails with the
                                // server's message as the exception text.
                                if (apiResult.getCode() == 0) {
                                    //返回成功  设备命令结果
                                    commandCallback.onSuccess();

                                } else {
                                    commandCallback.onFailed(new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Transport or conversion errors reach the caller as onFailed with the
                    // original throwable.
                    public void onError(Throwable throwable) {
                        Logc.e("大循环发送数据 失败", throwable.toString());
                        if (commandCallback!=null){
                            commandCallback.onFailed(throwable);
                        }
                    }
                });

    }


    /**
     * 描述: 设置设备回调
     *
     * @param deviceCallback
     */
    public void setDeviceCallback(DeviceControlCallback deviceCallback) {
        // The callback can be swapped at any time; later MQTT and poll results go to the new one.
        this.callback = deviceCallback;
    }


    //--------------------------------------------------------------------------------------
    //--- 控制相关


    /**
     * 描述:查询设备配置
     */

    public void queryConfigData() {
        if(device==null){
            return ;
        }


        // This follows the same pattern as queryErrorData, except that code 0 is dispatched as
        // config rather than as an event.
        DeviceApi.getInstance()
                .getConfig(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        onResult(apiResult);
                    }

                    public void onResult(ApiResult<Object> apiResult) {
                        if (apiResult != null) {

                            //返回成功
                            if (apiResult.getCode() == 0) {
                                if (callback != null) {
                                    callback.dispatchConfig(GsonUtil.getInstance().toJson(apiResult.getData()));
                                }

                            } else if (apiResult.getCode() == 100022000) {

                                String msg = null;

                                //透传都是data中处理
                                if (apiResult.getData() != null) {
                                    msg = apiResult.getData().toString();
                                }

                                notifyDeviceData(msg);

                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {

                        // A failed request is only logged; the callback is not told.
                        Logc.d(tag, throwable.toString());
                    }
                });
    }


    /**
     * 描述:查询设备运行数据及在线状态
     */
    public void queryOnlineStatus() {
        if(device==null){
            return ;
        }


        // Besides 0 and 100022000, code 100022006 marks the device offline. Of the three queries,
        // only this one reports failures to the callback.
        DeviceApi.getInstance()
                .getRunStatus(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        onResult(apiResult);
                    }

                    public void onResult(ApiResult<Object> apiResult) {
                        if (apiResult != null) {

                            //返回成功
                            if (apiResult.getCode() == 0) {
                                if (callback != null) {
                                    callback.dispatchRunData(GsonUtil.getInstance().toJson(apiResult.getData()));
                                }

                            } else if (100022006 == apiResult.getCode()) {

                                // The log records the MAC address, the current callback and the
                                // stored status before any change.
                                Logc.w(device.getMacAddress() + " 大循环离线 onUpdateInView:" + callback + " onlineStatus:" + device.getOnlineStatus());
                                // The stored status acts as a latch: OFFLINE is dispatched only on
                                // a change, so repeated 100022006 replies notify once. Nothing
                                // here sets the device back online.
                                if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                    if (callback != null) {
                                        callback.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                                    }
                                }
                            } else if (apiResult.getCode() == 100022000) {

                                String msg = null;

                                //透传都是data中处理
                                if (apiResult.getData() != null) {
                                    msg = apiResult.getData().toString();
                                }

                                notifyDeviceData(msg);

                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {

                        // Every failure is printed and passed to dispatchError before any offline
                        // handling.
                        throwable.printStackTrace();

                        if (callback != null) {
                            callback.dispatchError(throwable);
                        }


                        // A failed host-name lookup also marks the device offline, using the same
                        // once-only check as code 100022006.
                        if (throwable instanceof UnknownHostException) {
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (callback != null) {
                                    callback.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }
                            }
                        } else if (throwable instanceof ServerException) {
                            // A server error only logs its code and message; it does not change
                            // the device status.
                            ServerException e = (ServerException) throwable;
                            int code = e.getErrCode();
                            String msg = e.getMessage();

                            Logc.d(tag, "########## code:" + code + " msg:" + msg);


                        }
                    }
                });
    }



    /**
     * All three queries send code 100022000 here with data's text form, which may be null.
     */
    private void notifyDeviceData(String data) {
        if (callback != null) {
            callback.dispatchMessage(data);
        }
    }


    /**
     * 描述:获取协议配置文件
     */
    public String loadProtocolJson() {
        String content = null;
        // The guard tests getDeviceCode, but the lookup uses getProductId. The result is null when
        // there is no device or no device code.
        if (device != null && device.getDeviceCode() != null) {
            content = ProtocolManager.getInstance().getConfigJson(device.getProductId());
            if (TextUtils.isEmpty(content)) {
            }

        }

        return content;
    }


    /**
     * 描述:获取协议配置文件
     */
    public String getProtocolJson() {
        // Performs the same lookup as loadProtocolJson.
        String content = null;
        if (device != null && device.getDeviceCode() != null) {
            content = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        }

        return content;
    }


    /**
     * Returns null until loadDigitalConfig has parsed a value.
     */
    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig ;
    }


    /**
     * 获取数字化配置
     *
     * @param digitalId
     */
    private void loadDigitalConfig(int digitalId) {
        // The numeric id is sent as its decimal string, so 42 becomes "42". The response's value
        // text is parsed as JSON into DeviceConfigBean.
        DeviceApi.getInstance()
                .getDigital(String.valueOf(digitalId))
                .subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean digitalBean) {
                        onResult(digitalBean);
                    }

                    public void onResult(DigitalBean digitalBean) {
                        // A missing result or empty value leaves the earlier config and poll flags
                        // unchanged.
                        if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                            String digitalStr = digitalBean.getValue();

                            // deviceConfig is overwritten even when parsing yields null; in that
                            // case the flags keep their earlier values.
                            deviceConfig = GsonUtil.getInstance().toObject(digitalStr, DeviceConfigBean.class);

                            if (deviceConfig != null) {

                                DeviceConfigBean.DevicedataBean data = deviceConfig.getDevicedata();


                                if (data != null) {

                                    // A field value of 0 enables that poll and any other value
                                    // disables it. For example, configdata 0, rundata 1 and
                                    // errordata 0 poll config and errors but not run data.
                                    pollConfig=data.getConfigdata() == 0? true : false;
                                    pollRun=data.getRundata() == 0? true : false;
                                    pollError=data.getErrordata() == 0? true : false;
                                    if (data.getDatatype() == 1) {
                                        dataTypeValid = false;
                                    } else {
                                        dataTypeValid = true;
                                    }
                                }

                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // A failed fetch changes nothing, so the flags keep their defaults or earlier
                    // values.
                    public void onError(Throwable throwable) {


                    }
                });
    }

}
