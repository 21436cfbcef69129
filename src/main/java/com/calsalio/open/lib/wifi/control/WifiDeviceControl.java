/*
 * Process-wide controller that links one Wi-Fi device to the app over three channels: HTTP
 * requests through DeviceControlApi, MQTT pushes relayed by RxManage, and a local UDP link through
 * UdpSocketManager. startDevice must come first. It records the device, opens UDP, loads the
 * protocol, stores the IWifiDeviceData listener under the device id, registers MQTT and starts one
 * background fetch of run, config and error data. The volatile online flag is set true only by UDP
 * status reports. It decides whether commands go over UDP or HTTP and whether MQTT data is
 * forwarded. stopDevice reverses the registrations and clears the flags.
 */
package com.calsalio.open.lib.wifi.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.IMqttStateCallback;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.open.lib.wifi.api.DeviceControlApi;
import com.calsalio.open.lib.wifi.control.udp.UdpReceiveListener;
import com.calsalio.open.lib.wifi.control.udp.UdpSocketManager;
import com.calsalio.open.lib.api.HetProtocolApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * @类 描 述 : wifi 设备控制
 */

public class WifiDeviceControl implements UdpReceiveListener {
    private final String logTag = WifiDeviceControl.class.getSimpleName();

    /***
     * 开启一个线程池
     */
    private ExecutorService executor;
    /**
     * Last failure code seen by handleResultCode, shared by the run, config and error fetches and
     * by every device id. Because it starts at -1, the first failure code is reported unless it is
     * itself -1.
     */
    private int lastCode = -1;
    /**
     * Listeners keyed by device id. HTTP and UDP results for an id with no entry are dropped, so
     * removing the entry in stopDevice silences late results.
     */
    private HashMap<String, IWifiDeviceData> callbacks = new HashMap<>();
    /**
     * MAC of the started device. UDP sends go to it, and online reports are matched against it.
     */
    private String macAddress;
    /**
     * True from startDevice until stopDevice or a failed protocol load. attachUdp needs it set,
     * and stopDevice tears down UDP only while it is still true.
     */
    private boolean bound = false;
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile WifiDeviceControl instance;
    /**
     * Set only by onOnlineChanged from the UDP layer, and reset to false on stop or protocol
     * failure. When true, commands go over UDP and MQTT data events are ignored.
     */
    private volatile boolean online = false;

    private WifiDeviceControl() {
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Handler on the main looper, used so that UDP send results reach the callback on the main
     * thread, whatever thread the send listener fires on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 获取单例
     *
     */
    public static WifiDeviceControl getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (WifiDeviceControl.class) {
                if (instance == null) {
                    instance = new WifiDeviceControl();
                }
            }
        }

        return instance;
    }


    /**
     * The last started device. The UDP receive callbacks look listeners up by this field, not by
     * the packet's MAC.
     */
    private String deviceId;
    /**
     * Rebuilt from a device id by both registerRxListener and unregisterRxListener, so it only
     * mirrors the last id used.
     */
    private String rxKey;
    /**
     * Supplies the user key for UDP sends. sendUdpCommand sends nothing while this is null.
     */
    private DeviceBean device;

    /**
     * 启动wifi设备控制
     *
     */
    public void startDevice(DeviceBean device, final IWifiDeviceData data) {
        // Without a network nothing is recorded, and the listener immediately gets error 402.
        if (NetworkUtil.isConnected(AppDelegate.getAppContext())) {
            this.deviceId = device.getDeviceId();
            // bound must be set before attachUdp, because attachUdp returns without starting UDP
            // while bound is false.
            bound = true;
            macAddress = device.getMacAddress();//mac地址
            this.device = device;
            attachUdp(macAddress);
            // Protocol loading finishes through a callback. If it fails, that callback tears UDP
            // down again and clears bound.
            loadProtocol(device);
            //向 map 中添加一条元素
            if (!callbacks.containsKey(deviceId)) {
                callbacks.put(deviceId, data);
            }

            // Registers the Rx listener and MQTT, and then triggers the initial HTTP fetch of run,
            // config and error data.
            registerMqttDevice(deviceId, data);

        } else {
            data.onDataError(402, "network is not connected");

        }

    }


    /**
     * 停止wifi设备的服务监听
     *
     */
    public synchronized void stopDevice(String deviceId) {
        // The type string, and the Rx key built from it, must match those used in
        // registerMqttDevice, or the registrations stay in place after the stop.
        HetMqttManager.getInstances().unRegisterDevice(deviceId, "TYPE_DEVICE_CONTROL");
        unregisterRxListener(deviceId);
        if (callbacks.containsKey(deviceId)) {
            callbacks.remove(deviceId);
        }
        // shutdown does not interrupt a fetch task already running. Because the listener was
        // removed above, any results that task still delivers find no entry and are dropped.
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
        }
        RxBus.getInstance().clear(getClass());
        // Removing the device, then this listener, then stopping undoes attachUdp's start,
        // addListener and addDevice in reverse.
        if (bound) {
            UdpSocketManager.getInstance().removeDevice(macAddress);

            UdpSocketManager.getInstance().removeListener(this);

            UdpSocketManager.getInstance().stop();
        }

        if (bound) {
            bound = false;
        }
        // Cleared last, so that sendControlCommand falls back to HTTP after a stop.
        online = false;
    }

    /**
     * 注册设备,监听 config/run/error/ 状态
     *
     * @param deviceId
     */
    public void registerMqttDevice(final String deviceId, final IWifiDeviceData data) {

        // The Rx listener is registered before the MQTT device, so messages relayed after
        // registration already find a handler.
        registerRxListener(deviceId);
        HetMqttManager.getInstances().registerDevice(deviceId, "TYPE_DEVICE_CONTROL", new IMqttStateCallback() {
            @Override
            public void onError(int errCode, String msg) {
                // MQTT registration errors reach the listener with code 402, the same code used
                // for a missing network.
                if (data != null) {
                    data.onDataError(402, "mqtt server error");
                }

            }
        });

        fetchDeviceData(deviceId);

    }


    /**
     * 获取设备数据  走http接口
     *
     * @param deviceId
     */
    private void fetchDeviceData(final String deviceId) {
        // Any previous pool is shut down before it is replaced, so repeated starts do not leave
        // old pools accepting work. A fetch already running still completes.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // Fixed pool of three threads with an unbounded queue. Only one task is submitted, so the
        // three fetches run one after another on a single thread.
        executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,

                new LinkedBlockingQueue<Runnable>());

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Order is run, then config, then error. Each method subscribes, and its results
                // arrive through the callbacks map. Because the methods are synchronized, they
                // also exclude stopDevice and registerRxListener while subscribing.
                fetchRunData(deviceId);
                fetchConfigData(deviceId);

                fetchErrorData(deviceId);
            }


        };

        executor.execute(task);

    }




    /**
     * 获取错误数据
     *
     * @param deviceId
     */
    public synchronized void fetchErrorData(final String deviceId) {
        // Success with data gives the listener that data re-serialized to JSON. A null body or
        // null data produces no callback. A non-zero code goes to handleResultCode for filtering.
        DeviceControlApi.getInstance().getErrorData(deviceId)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<Object>) o);
                    }

                    public void onResult(ApiResult<Object> responesBody) {
                        if (responesBody == null) {//body 解析为空
                            return;
                        }

                        if (responesBody.getCode() == 0) {
                            Object data = responesBody.getData();

                            if (data != null) {
                                // Gson turns the parsed data object back into JSON text; for
                                // example, a map {name=x} becomes {"name":"x"}.
                                String dataStr = GsonUtil.getInstance().getGson().toJson(data).toString();
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onGetErrorData(dataStr == null ? null : dataStr);
                                }

                            }

                        } else {
                            // Non-zero codes are filtered and classified in handleResultCode, so
                            // repeated failures are reported once.
                            handleResultCode(deviceId, responesBody);
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        try {
                            // An ApiException keeps its code and message. Any other throwable is
                            // reported as -1 "network instability".
                            if (e instanceof ApiException) {
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onDataError(((ApiException) e).getCode(), e.getMessage());
                                }
                            } else {
                               if (callbacks.get(deviceId) != null) {
                                   callbacks.get(deviceId).onDataError(-1,
                                           "network instability");

                               }

                            }

                        } catch (Exception e2) {
                            // Reached when reporting the first error itself throws. The listener
                            // is then called again with -1 "network instability".
                            if (callbacks.get(deviceId) != null) {
                                callbacks.get(deviceId).onDataError(-1,
                                        "network instability");
                            }

                        }
                    }
                });

    }



    /**
     * 获取运行数据
     *
     * @param deviceId
     */
    public synchronized void fetchRunData(final String deviceId) {

        // Same flow as fetchErrorData, but the data is delivered through onGetRunData.
        DeviceControlApi.getInstance().getRunData(deviceId)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<Object>) o);
                    }

                    public void onResult(ApiResult<Object> responesBody) {
                        if (responesBody == null) {//body 解析为空
                            return;
                        }

                        if (responesBody.getCode() == 0) {
                            Object data = responesBody.getData();

                            if (data != null) {
                                // Gson turns the parsed data back into a JSON string for the
                                // listener.
                                String dataStr = GsonUtil.getInstance().getGson().toJson(data).toString();
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onGetRunData(dataStr == null ? null : dataStr);
                                }

                            }

                        } else {
                            // Shares lastCode with the other fetches, so a run failure can hide an
                            // identical config or error failure that follows.
                            handleResultCode(deviceId, responesBody);
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        try {
                            if (e instanceof ApiException) {
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onDataError(((ApiException) e).getCode(), e.getMessage());

                                }
                            } else {
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onDataError(-1,
                                            "network instability");
                                }

                            }

                        } catch (Exception e2) {
                            if (callbacks.get(deviceId) != null) {
                                callbacks.get(deviceId).onDataError(-1,
                                        "network instability");
                            }

                        }
                    }
                });

    }


    /**
     * 获取 config data
     *
     * @param deviceId
     */
    public synchronized void fetchConfigData(final String deviceId) {

        // Same flow as fetchErrorData, but the data is delivered through onGetConfigData.
        DeviceControlApi.getInstance().getConfigData(deviceId)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<Object>) o);
                    }

                    public void onResult(ApiResult<Object> responesBody) {
                        if (responesBody == null) {//body 解析为空
                            return;
                        }
                        //根据返回结果处理相关回调
                        if (responesBody.getCode() == 0) {
                            Object data = responesBody.getData();

                            if (data != null) {
                                // Gson turns the parsed data back into a JSON string for the
                                // listener.
                                String dataStr = GsonUtil.getInstance().getGson().toJson(data).toString();
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onGetConfigData(dataStr == null ? null : dataStr);
                                }

                            }

                        } else {
                            handleResultCode(deviceId, responesBody);
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        try {
                            if (e instanceof ApiException) {
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onDataError(((ApiException) e).getCode(), e.getMessage());

                                }
                            } else {
                                if (callbacks.get(deviceId) != null) {
                                    callbacks.get(deviceId).onDataError(-1,
                                            "network instability");
                                }

                            }

                        } catch (Exception e2) {
                            // Reached only when reporting the first error throws. The listener
                            // then receives a second -1 "network instability" report.
                            if (callbacks.get(deviceId) != null) {
                                callbacks.get(deviceId).onDataError(-1,
                                        "network instability");
                            }

                        }
                    }
                });

    }


    /**
     * 发送控制命令
     *
     * @param callback
     * @param devId
     * @param command  控制命令标识符
     */
    public void sendControlCommand(final IHetCallback callback, final String devId, final String command) {
        // Chooses the transport. With a network and online set true by UDP, the command goes over
        // UDP; otherwise it goes over HTTP. For example, after onOnlineChanged(false, mac) the
        // same call uses sendHttpCommand.
        if (NetworkUtil.isConnected(AppDelegate.getAppContext())) {
            if (online) {
                sendUdpCommand(callback, devId, command);

            } else {
                sendHttpCommand(callback, devId, command);
            }

        } else {
            // With no network the command fails at once with -1.
            callback.onFailed(-1, "network is not connected");

        }

    }


    /**
     * 接口发送数据
     *
     */
    public void sendHttpCommand(final IHetCallback callback, String deviceId, String command) {
        // Success gives onSuccess(0, data text or null). A non-zero code passes the server's code
        // and message to onFailed. A null body produces no callback at all.
        DeviceControlApi.getInstance().sendCommand(deviceId, command).
                subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<Object>) o);
                    }

                    public void onResult(ApiResult<Object> responesBody) {
                        if (responesBody == null) {//body 解析为空
                            return;
                        }
                        //根据返回结果处理相关回调
                        if (responesBody.getCode() == 0) {
                            Object data = responesBody.getData();
                            if (callback != null) {
                                callback.onSuccess(0, data == null ? null : (String) data.toString());

                            }
                        } else {
                            int code = responesBody.getCode();
                            String message = responesBody.getMsg();
                            if (callback != null) {
                                callback.onFailed(code, message);

                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        try {
                            // An ApiException keeps its code and message. Other throwables, and
                            // exceptions thrown while reporting, become -1 "network instability".
                            if (e instanceof ApiException) {
                                if (callback != null) {
                                    callback.onFailed(((ApiException) e).getCode(), e.getMessage());

                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(-1, "network instability");
                                }

                            }

                        } catch (Exception e2) {
                            if (callback != null) {
                                callback.onFailed(-1, "network instability");
                            }

                        }
                    }
                });

    }


    /**
     * 发送Udp数据
     *
     * @param callback
     * @param deviceId
     * @param command  控制指令标识符
     */
    public void sendUdpCommand(final IHetCallback callback, final String deviceId, final String command) {
        if (this.device != null) {
            // The device's user key, turned into bytes with the platform default charset, is
            // passed as the send key.
            byte[] aesUdpKey = this.device.getUserKey().getBytes();
            try {
                // The command is sent to the MAC recorded by startDevice.
                UdpSocketManager.getInstance().send(command, aesUdpKey, macAddress, new OnSendListener() {
                    @Override
                    public void onSendSucess(int resultCode, Object obj) {
                        Logc.i("小循环发送数据 成功");

                        // Posted to the main looper so that the callback runs on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(0, null);
                                }

                            }
                        });

                        
                    }

                    @Override
                    public void onSendFailed(int resultCode, Object obj, final Throwable e1) {
                        Logc.e("小循环发送数据 失败" + (e1 == null ? "null" : e1.getMessage()));

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // An EncodeException is reported as "encode instability". Any
                                    // other failure, including a null throwable, is reported as
                                    // "udp send failed".
                                    if (e1 instanceof EncodeException)
                                        callback.onFailed(-1, "encode instability");
                                    else
                                        callback.onFailed(-1, "udp send failed");
                                }

                            }
                        });

                    }
                });
            } catch (Exception e) {
                // An exception thrown synchronously by send is reported on the calling thread, not
                // through mainHandler.
                Logc.d(logTag, e.toString());
                if (callback != null) {
                    callback.onFailed(-1, "udp send failed");
                }
            }
        } else {
            // With no device recorded, only a log line is written and the callback is never
            // called.
            Logc.d(logTag, "please HetWifiDeviceControlApi.getInstance().startWithUdp instead of HetWifiDeviceControlApi.getInstance().start");
        }

    }


    /**
     * 发送http 数据到服务器
     *
     * @param callback
     * @param deviceId
     * @param command  控制指令标识符
     */
    public void sendHttpQuery(final IHetCallback callback, String deviceId, String command) {
        // Same result mapping as sendHttpCommand, but through the query call, and only after a
        // network check.
        if (NetworkUtil.isConnected(AppDelegate.getAppContext())) {
            DeviceControlApi.getInstance().sendQuery(deviceId, command).
                    subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onResult((ApiResult<Object>) o);
                        }

                        public void onResult(ApiResult<Object> responesBody) {
                            // A null body returns without any callback.
                            if (responesBody == null) {//body 解析为空
                                return;
                            }
                            //根据返回结果处理相关回调
                            if (responesBody.getCode() == 0) {
                                Object data = responesBody.getData();
                                if (callback != null) {
                                    callback.onSuccess(0, data == null ? null : (String) data.toString());
                                }

                            } else {
                                int code = responesBody.getCode();
                                String message = responesBody.getMsg();
                                if (callback != null) {
                                    callback.onFailed(code, message);
                                }

                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable e) {
                            try {
                                if (e instanceof ApiException) {
                                    if (callback != null) {
                                        callback.onFailed(((ApiException) e).getCode(), e.getMessage());
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailed(-1, "network instability");
                                    }

                                }

                            } catch (Exception e2) {
                                if (callback != null) {
                                    callback.onFailed(-1, "network instability");
                                }
                                
                            }
                        }
                    });
        } else {
            callback.onFailed(-1, "network is not connected");
        }

    }


    /**
     * 发送http数据到服务器并且指定位置
     *
     * @param callback
     * @param deviceId
     * @param command  控制指令标识符
     * @param position
     */
    public void sendIndexedCommand(final IHetCallback callback, String deviceId, String command, int position) {
        if (NetworkUtil.isConnected(AppDelegate.getAppContext())) {
            // The position is passed to the API together with the command. The results are mapped
            // exactly as in sendHttpQuery.
            DeviceControlApi.getInstance().sendIndexedCommand(deviceId, command, position).
                    subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onResult((ApiResult<Object>) o);
                        }

                        public void onResult(ApiResult<Object> responesBody) {
                            if (responesBody == null) {//body 解析为空
                                return;
                            }
                            //根据返回结果处理相关回调
                            if (responesBody.getCode() == 0) {
                                Object data = responesBody.getData();
                                if (callback != null) {
                                    callback.onSuccess(0, data == null ? null : (String) data.toString());

                                }
                            } else {
                                int code = responesBody.getCode();
                                String message = responesBody.getMsg();
                                if (callback != null) {
                                    callback.onFailed(code, message);

                                }
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable e) {
                            try {
                                if (e instanceof ApiException) {
                                    if (callback != null) {
                                        callback.onFailed(((ApiException) e).getCode(), e.getMessage());
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailed(-1, "network instability");
                                    }

                                }

                            } catch (Exception e2) {
                                if (callback != null) {
                                    callback.onFailed(-1, "network instability");

                                }

                            }
                        }
                    });
        } else {
            callback.onFailed(-1, "network is not connected");
        }

    }


    /**
     * 处理返回数据 返回各种状态码
     *
     * @param responesBody
     */
    private void handleResultCode(String deviceId, ApiResult<Object> responesBody) {
        // Reports a code only when it differs from the last code seen. For example, codes 5000,
        // 5000 and 100022006 in turn give onDataError(5000, msg) once and then onDeviceStatues(2).
        int code = responesBody.getCode();
        String message = responesBody.getMsg();
        // This code is delivered as device status 2, not as a data error.
        if (code == 100022006) {//设备不在线提示
            if (code != lastCode) {
                if (callbacks.get(deviceId) != null) {
                    callbacks.get(deviceId).onDeviceStatues(2);
                }

            }
        } else {
            if (code != lastCode) {
                if (callbacks.get(deviceId) != null) {
                    callbacks.get(deviceId).onDataError(code, message);
                }

            }
        }

        // Stored even when the report was suppressed. A success never resets it, so the same
        // failure after a success stays silent.
        lastCode = code;

    }

    private synchronized void registerRxListener(final String deviceId) {
        // The key is the device id plus the same type string used for MQTT registration.
        // unregisterRxListener must build it the same way.
        rxKey = deviceId + "TYPE_DEVICE_CONTROL";
        RxManage.getInstance().register(rxKey, new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event != null) {
                    // While UDP reports the device online, MQTT data is ignored and the listener
                    // is fed only by the UDP callbacks.
                    if (!online) {
                        // The event is cast to MqttMsgData, and its code selects the handler
                        // below.
                        MqttMsgData mqttMsg = (MqttMsgData) event;
                        int code = mqttMsg.getCode();
                        /**
                         * 设置监听
                         */
                        IWifiDeviceData listener = null;
                        // The listener is looked up only when some listener is stored.
                        if (!callbacks.isEmpty()) {
                            listener = callbacks.get(deviceId);
                        }

                        // Code 100 delivers config data, 101 run data and 102 error data, each as
                        // the raw JSON string from the message.
                        if (code == 100) {
                            String jsonData = mqttMsg.getJsonData();
                            Logc.d(logTag + " mqtt config data", jsonData);
                            listener.onGetConfigData(jsonData);
                        } else if (code == 101) {
                            String jsonData = mqttMsg.getJsonData();
                            Logc.d(logTag + "mqtt run data", jsonData);
                            listener.onGetRunData(jsonData);
                        } else if (code == 102) {
                            String jsonData = mqttMsg.getJsonData();
                            Logc.d(logTag + "mqtt error data", jsonData);
                            listener.onGetErrorData(jsonData);
                        } else if (code == 110) {
                            String jsonData = mqttMsg.getJsonData();
                            // Online status is read by substring match: "onlineStatus=1" gives
                            // status 1, "onlineStatus=2" gives status 2, and anything else is
                            // ignored.
                            if (jsonData.contains("onlineStatus=1")) {
                                listener.onDeviceStatues(1);
                            } else if (jsonData.contains("onlineStatus=2")) {
                                listener.onDeviceStatues(2);
                            }

                        } else {
                            // Any other code is passed to onDataError together with the message's
                            // error text.
                            listener.onDataError(code, mqttMsg.getErrMsg());

                        }

                    }

                }

            }
        });

    }


    private void unregisterRxListener(String deviceId) {
        // Builds the key from the given id, so it removes that device's registration even if rxKey
        // last held another id.
        rxKey = deviceId + "TYPE_DEVICE_CONTROL";
        RxManage.getInstance().unregister(rxKey);
    }


    private void attachUdp(String macAddress) {
        // UDP is skipped while not bound or when the MAC is null or empty.
        if ((!this.bound) || (TextUtils.isEmpty(macAddress))) {
            return;
        }
        // Order is start, then listener, then device. stopDevice and the protocol failure path
        // undo these in reverse.
        UdpSocketManager.getInstance().start();
        UdpSocketManager.getInstance().addListener(this);
        UdpSocketManager.getInstance().addDevice(macAddress);

         
    }

    private void loadProtocol(DeviceBean deviceBean) {
        if (deviceBean != null) {
            // Gets the locally known protocol version for this device. It is sent together with
            // the device and product ids.
            String versionCode = ProtocolManager.getInstance().getProtocolDate(AppDelegate.getAppContext(), deviceBean);

            HetProtocolApi.getInstance()
                    .getProtocol(new IHetCallback() {
                        @Override
                        public void onSuccess(int statusCode, String data) {
                            if (data != null) {
                                JSONObject obj = new JSONObject();
                                try {
                                    // The returned text is wrapped as {"data": text} before being
                                    // handed to ProtocolManager.
                                    obj.put("data", data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(), obj.toString());
                            }
                        }

                        @Override
                        public void onFailed(int statusCode, String message) {
                            Logc.d(logTag, statusCode + message);
                            // Clearing bound here also makes stopDevice skip the UDP teardown, so the
                            // UDP link started by attachUdp is released first.
                            if (WifiDeviceControl.this.bound) {
                                UdpSocketManager.getInstance().removeDevice(macAddress);
                                UdpSocketManager.getInstance().removeListener(WifiDeviceControl.this);
                                UdpSocketManager.getInstance().stop();
                                WifiDeviceControl.this.online = false;
                            }
                            // Cleared in every failure case, so a later stopDevice skips the UDP
                            // teardown.
                            WifiDeviceControl.this.bound = false;
                        }
                    }, deviceBean.getDeviceId(), versionCode, deviceBean.getProductId());
        }
    }

    private void loadProtocolById(String productId) {
        if (productId != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric productId before any
            // request is sent.
            ProtocolManager.getInstance().getProtocolDate(AppDelegate.getAppContext(), Integer.parseInt(productId));

            HetProtocolApi.getInstance()
                    .getProtocol(new IHetCallback() {
                        @Override
                        public void onSuccess(int statusCode, String data) {
                            if (data != null) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("data", data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(), obj.toString());
                            }
                        }

                        @Override
                        public void onFailed(int statusCode, String message) {
                            Logc.d(logTag, statusCode + message);
                            // A failure here only clears bound and leaves any running UDP link in
                            // place.
                            WifiDeviceControl.this.bound = false;
                        }
                    }, productId, 0);
        }
    }


    @Override
    public void onConfigReceive(byte[] dataType, String data) {
        // Null or empty payloads are ignored. Otherwise the listener stored for the last started
        // deviceId receives the config text.
        if (!TextUtils.isEmpty(data)) {
            Logc.d(logTag + "udp", "onConfigReceive:" + data);
            IWifiDeviceData listener = null;
            listener = callbacks.get(deviceId);
            if (listener != null) {
                listener.onGetConfigData(data);
            }
        }

    }

    @Override
    public void onRunReceive(byte[] dataType, String data) {
        // Same routing as onConfigReceive, delivered through onGetRunData.
        if (!TextUtils.isEmpty(data)) {
            Logc.d(logTag + "udp", "onRunReceive:" + data);
            IWifiDeviceData listener = null;
            listener = callbacks.get(deviceId);
            if (listener != null) {
                listener.onGetRunData(data);
            }
        }


    }

    @Override
    public void onErrorReceive(byte[] dataType, String data) {
        // Same routing as onConfigReceive, delivered through onGetErrorData.
        if (!TextUtils.isEmpty(data)) {
            Logc.d(logTag + "udp", "onErrorReceive:" + data);

            IWifiDeviceData listener = null;
            listener = callbacks.get(deviceId);
            if (listener != null) {
                listener.onGetErrorData(data);
            }
        }

    }

    /**
     * 小循环status 监听
     *
     * @param onLine
     * @param macAddress
     */
    @Override
    public void onOnlineChanged(boolean onLine, String macAddress) {
        // Only reports for the started device count. The comparison ignores case, so lower- and
        // upper-case forms of the same MAC match.
        if ((!TextUtils.isEmpty(macAddress)) && (this.macAddress.equalsIgnoreCase(macAddress))) {
            Logc.d("[" + this.macAddress + (onLine ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + this.online);
            // Switches later commands between UDP and HTTP, and decides whether MQTT data events
            // are forwarded.
            this.online = onLine;
        }
    }

    @Override
    public String getMacAddress() {
        // Reports the started device's MAC through the listener interface. It is null before
        // startDevice runs.
        return macAddress == null ? null : macAddress;
    }
}
