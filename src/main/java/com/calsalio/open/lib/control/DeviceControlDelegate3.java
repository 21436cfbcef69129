/*
 * Binds one DeviceBean to two sources of device data and forwards what they report to a
 * DeviceControlCallback: MQTT pushes, and HTTP polling through DeviceApi. create subscribes to
 * MQTT under a tag made of the device id plus "TYPE_DEVICE_CONTROL" and hooks a "loginout" bus
 * event to stopMqtt. Each resume queues a pass on a thread pool that fetches config and run data.
 * Results with code 0 are turned back into JSON and dispatched, and offline results update the
 * bean's online status. controlByMap and controlByJson send commands and report through a
 * CommandCallback, while stopMqtt and destroy unsubscribe and shut the pool down.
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
import com.calsalio.open.lib.control.callback.CommandCallback;
import com.calsalio.open.lib.control.callback.DeviceControlCallback;
import com.calsalio.open.lib.control.manager.DeviceManager;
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

public class DeviceControlDelegate3{

    private final String TAG = DeviceControlDelegate3.class.getSimpleName();
    /**
     * Set only by create with a non-null bean; every fetch, command and MQTT method checks it for
     * null first, so none of them does anything before create.
     */
    private DeviceBean device = null;
    /**
     * When this is null, MQTT pushes, fetch results and offline changes are dropped without being
     * kept, so events that arrive before setListener are lost.
     */
    private DeviceControlCallback listener;
    private DeviceManager deviceManager;

    private boolean useJsonData = true;//是否使用厂商json数据自解析
    /**
     * Both flags start true, so each poll pass fetches config and then run data.
     */
    private boolean configPolling = true;
    private boolean runPolling = true;
    private boolean errorPolling = true;
    private DeviceConfigBean deviceConfig;

    private boolean pollingEnabled = true;

    /**
     * Made lazily by pollStatus and shut down by stopMqtt or destroy; pollStatus replaces a
     * shut-down pool, so polling can restart after a logout.
     */
    private ExecutorService executor;


    /**
     * A null bean leaves the delegate unbound and registers nothing; the bus handler is keyed by
     * this class, which is what destroy clears.
     */
    public void create(DeviceBean device) {
        Logc.d("### ZigbeeControlDelegate.onCreate..实例化对象 ");
        if (device != null) {
            this.device = device;
            RxBus.getInstance().register("loginout", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // A logout unsubscribes MQTT and stops the pool, but a later resume still
                    // creates a new pool and polls again.
                    stopMqtt();
                }
            }, getClass());
            startMqtt();
        }
    }


    public void resume() {
        Logc.d(TAG, "### Delegate..onResume ");
        // Each resume queues one more fetch pass; nothing else here starts polling.
        pollStatus();
    }

    public void pause() {
        Logc.d(TAG, "### Delegate..onPause ");
    }


    public void destroy() {
        // MQTT is unsubscribed before the pool is shut down and the bus handler is cleared last.
        stopMqtt();
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
        RxBus.getInstance().clear(getClass());
    }

    /**
     * Each call queues one fetch pass on a pool of three threads that is created on first use and
     * again after it has been shut down. Its queue is unbounded, so repeated resumes queue more
     * passes and none is refused.
     */
    private void pollStatus() {
        if (executor == null || executor.isShutdown())
            executor = new ThreadPoolExecutor(3, 3,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // The order is fixed inside one pass: config is requested before run data.
                if (configPolling) fetchConfig();
                if (runPolling) fetchRunData();
            }
        };

        executor.execute(task);

    }

    private void startMqtt() {
        Logc.d(TAG, "startMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {

                // The listener is registered before the device is registered with the MQTT
                // manager, so a message that follows registration already has a handler.
                registerMqttListener(deviceId);

                HetMqttManager.getInstances().registerDevice(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }

    public void stopMqtt() {
        Logc.d(TAG, "stopMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                HetMqttManager.getInstances().unRegisterDevice(deviceId, "TYPE_DEVICE_CONTROL");
                // This must match the tag built in registerMqttListener exactly, or the
                // subscription would stay in place.
                String tag = deviceId + "TYPE_DEVICE_CONTROL";
                RxManage.getInstance().unregister(tag);
                // shutdown lets passes already queued still run but refuses new ones until
                // pollStatus makes a fresh pool.
                if (executor != null && !executor.isShutdown())
                    executor.shutdown();
            }
        }
    }

    private void registerMqttListener(String deviceId) {

        // For a device id "abc" the tag is "abcTYPE_DEVICE_CONTROL", the same string stopMqtt
        // unregisters.
        String tag = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.d("mqtt", tag);
        RxManage.getInstance().register(tag, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    Logc.e(TAG, o.toString());
                    // Every object on this tag is cast to MqttMsgData, so any other type throws
                    // ClassCastException inside the callback.
                    MqttMsgData event = (MqttMsgData) o;
                    int code = event.getCode();
                    //配置信息
                    if (code == 100) {
                        String config = event.getJsonData();
                        Logc.d(TAG + "mqtt config data", config);
                        if (listener != null) listener.dispatchConfig(config);
                    }
                    //运行数据
                    else if (code == 101) {
                        String runData = event.getJsonData();
                        Logc.d(TAG + "mqtt run data", runData);
                        if (listener != null) listener.dispatchRunData(runData);
                    }
                    //数据发送失败等错误提示
                    else {
                        // Any code other than 100 or 101 becomes a Throwable carrying the event's
                        // error message.
                        if (listener != null) listener.dispatchError(new Throwable(event.getErrMsg()));
                    }
                }
            }
        });
    }

    /*** 发送指令 */
    public synchronized void controlByMap(Map map, final CommandCallback callback) {
        // callback must not be null here, because these early failures call onFailed without a null
        // check.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        // The map is serialized with GsonUtil and then re-checked by controlByJson; the nested
        // call takes the same monitor, which is reentrant.
        String json = GsonUtil.getInstance().toJson(map);
        controlByJson(json, callback);
    }

    /*** 发送指令 */
    public synchronized void controlByJson(final String json, final CommandCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }

        // The callback gets onSuccess only for result code 0 and onFailed with the server message
        // for any other code; a null result calls neither.
        DeviceApi.getInstance().setConfig(device.getDeviceId(), "4", json).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((ApiResult<String>) o);
            }

            public void handleResult(ApiResult<String> result) {
                if (result != null && callback != null) {
                    if (result.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(new Exception(result.getMsg()));
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            // Transport and parsing errors are logged and passed to the callback unchanged.
            public void handleError(Throwable e1) {
                Logc.e("大循环发送数据 失败", e1.toString());
                if (callback != null) callback.onFailed(e1);
            }
        });
    }

    /*** 监听者 */
    public void setListener(DeviceControlCallback listener) {
        this.listener = listener;
    }

    /*** 获取配置信息 */
    public void fetchConfig() {
        if (device != null) {
            // Code 0 dispatches the data as a JSON string, code 100022000 sends the data's text as
            // a message, and other codes are ignored; request errors are only logged.
            DeviceApi.getInstance().getConfig(device.getDeviceId())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((ApiResult<Object>) o);
                        }

                        public void handleResult(ApiResult<Object> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    if (listener != null)
                                        listener.dispatchConfig(GsonUtil.getInstance().toJson(result.getData()));
                                } else if (result.getCode() == 100022000) {
                                    // Null data is sent on as a null message instead of the text
                                    // "null".
                                    notifyMessage(result.getData() != null ? result.getData().toString() : null);
                                }
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable e1) {
                            Logc.d(TAG, e1.toString());
                        }
                    });
        }
    }

    /*** 获取运行数据（同步状态） */
    public void fetchRunData() {
        if (device != null) {
            DeviceApi.getInstance().getRunStatus(device.getDeviceId())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((ApiResult<Object>) o);
                        }

                        public void handleResult(ApiResult<Object> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    if (listener != null)
                                        listener.dispatchRunData(GsonUtil.getInstance().toJson(result.getData()));
                                } else if (result.getCode() == 100022006) {
                                    // The offline case changes state only when the bean is not
                                    // already offline, so repeated offline results dispatch a
                                    // single OFFLINE event.
                                    Logc.w(device.getMacAddress() + " 大循环离线 onUpdateInView:" + listener
                                        + " onlineStatus:" + device.getOnlineStatus());
                                    if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                        if (listener != null) listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                                    }

                                } else if (result.getCode() == 100022000) {
                                    notifyMessage(result.getData() != null ? result.getData().toString() : null);
                                }
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable e1) {

                            // Every request error reaches the listener's onError first; only an
                            // unknown host also marks the device offline, and a ServerException is
                            // only logged.
                            e1.printStackTrace();
                            //dispatch error
                            if (listener != null) listener.dispatchError(e1);

                            if (e1 instanceof UnknownHostException) {
                                if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                    if (listener != null) listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }
                            } else if (e1 instanceof ServerException) {
                                ServerException serverException = (ServerException) e1;
                                int code = serverException.getErrCode();
                                String msg = serverException.getMessage();
                                Logc.d(TAG, "########## code:" + code + " msg:" + msg);
                            }

                        }
                    });
        }
    }

    /*** 获取控制协议json */
    public String getProtocolJson() {
        // Returns null if the device or its device code is null; otherwise it returns whatever
        // ProtocolManager holds for the product id.
        String json = null;
        if (device != null && device.getDeviceCode() != null) {
            json = ProtocolManager.getInstance().getConfigJson(device.getProductId());
            if (TextUtils.isEmpty(json)) {
            }
        }
        return json;
    }


    public String getProtocolJsonOrNull() {
        String json = null;
        if (device != null && device.getDeviceCode() != null) {
            json = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        }
        return json;
    }

    /**
     * Holds null until fetchDigitalConfig has parsed a config.
     */
    public DeviceConfigBean getDeviceConfig() {
        return this.deviceConfig;
    }

    private void fetchDigitalConfig(int digitalId) {

        DeviceApi.getInstance().getDigital(String.valueOf(digitalId)).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((DigitalBean) o);
            }

            public void handleResult(DigitalBean value) {
                if (value != null && !TextUtils.isEmpty(value.getValue())) {
                    String json = value.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(json, DeviceConfigBean.class);
                    if (deviceConfig != null) {
                        DeviceConfigBean.DevicedataBean deviceDatabean = deviceConfig.getDevicedata();
                        if (deviceDatabean != null) {
                            configPolling = (deviceDatabean.getConfigdata() == 0);
                            runPolling = (deviceDatabean.getRundata() == 0);
                            errorPolling = (deviceDatabean.getErrordata() == 0);
                            useJsonData = (deviceDatabean.getDatatype() != 1);

                            if (!useJsonData) {

                            }
                        }
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e1) {

            }
        });

    }

    private void notifyMessage(String msg) {
        // dispatchMessage posts even while the callback is muted, unlike config and run data.
        if (listener != null) listener.dispatchMessage(msg);
    }
}
