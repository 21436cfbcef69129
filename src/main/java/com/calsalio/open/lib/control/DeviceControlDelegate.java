/*
 * Ties one bound device to two delivery paths: a local UDP path (called the small cycle) through
 * UdpControlManager, and a server path (the big cycle) through DeviceApi HTTP calls plus MQTT
 * pushes. bindDevice starts the setup: it may fetch the protocol, it loads a per-product config
 * that sets which data kinds are accepted and whether UDP is joined, it builds a DeviceManager
 * when a MAC address exists, and it subscribes to MQTT. Outgoing commands are checked, wrapped in
 * SendPacketData and handed to that DeviceManager, which is built with sendCallback; sendCallback
 * forwards to sendPacket, and sendPacket picks UDP or HTTP per packet. Incoming config, run and
 * event data arrive from UDP listener callbacks, MQTT messages and one-shot polling, and all of it
 * goes to the DeviceControlCallback listener. The flags smallCycleFlag, paused, active and the
 * three enable switches are shared by all of these paths, and a static set of live delegates
 * decides when the shared UDP manager is released.
 */
package com.calsalio.open.lib.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.open.lib.callback.ICtrlCallback;
import com.calsalio.open.lib.control.bean.SendPacketData;
import com.calsalio.open.lib.control.callback.DataConverter;
import com.calsalio.open.lib.control.callback.DeviceControlCallback;
import com.calsalio.open.lib.control.callback.PacketSender;
import com.calsalio.open.lib.control.manager.DeviceManager;
import com.calsalio.open.lib.control.manager.DeviceStatusEnum;
import com.calsalio.open.lib.control.manager.UdpControlManager;
import com.calsalio.open.lib.control.manager.callback.DeviceEventListener;
import com.calsalio.open.lib.model.DeviceConfigBean;
import com.calsalio.open.lib.model.DigitalBean;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.utils.ByteUtils;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class DeviceControlDelegate implements DeviceEventListener {

    private final String tag = DeviceControlDelegate.class.getSimpleName();

    /**
     * 设备
     */
    private DeviceBean device = null;
    /**
     * 大小循环控制类
     */
    private DeviceManager packetSender;
    /**
     * 循环任务线程处理
     */
    private Thread workerThread = null;
    /**
     * 循环通知切换模式的线程
     */
    private Thread switchThread = null;
    /**
     * 运行标志
     */
    private boolean running = true;
    /**
     * 互斥对象
     */
    private byte[] lock = new byte[]{};
    /**
     * 小循环标志
     */
    private boolean smallCycleFlag = false;
    /**
     * 暂停标志
     */
    private boolean paused = false;
    /**
     * 超时时间(毫秒)
     */
    private long timeoutMillis = 5000;
    /**
     * 发送后撤销切换通知的延时(毫秒)
     */
    private int retryDelayMillis = 5000;
    /**
     * 数据解析接口
     */
    private DataConverter dataConverter;
    /**
     * UI部分更新回调监听
     */
    private DeviceControlCallback listener;
    /**
     * UI主线程Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 小循环部分使用
     */
    private boolean smallCycleEnabled = true;
    /**
     * 配置数据数字开关
     */
    private boolean configEnabled = true;
    /**
     * 运行数据数字开关
     */
    private boolean runEnabled = true;
    /**
     * 事件数据数字开关
     */
    private boolean errorEnabled = true;
    /**
     * 是否可用, 退出登录或协议加载失败时置为false
     */
    private boolean active = true;
    /**
     * Created lazily by startPolling as a fixed pool of three threads with an unbounded queue, and
     * shut down in stopMqtt.
     */
    private ExecutorService executor;
    /**
     * Stays null until the per-product config request returns a value that parses; it is set in
     * loadDigitalConfig.
     */
    private DeviceConfigBean deviceConfig;


    public DeviceControlDelegate() {
    }

    /**
     * Static set of live delegates shared by all instances. bindDevice adds to it and destroy
     * removes from it, and destroy releases the shared UdpControlManager only once the set is
     * empty.
     */
    private static Set<DeviceControlDelegate> delegates = new HashSet<>();

    /**
     * The instance joins the delegate set before the null check, so a call with a null device
     * still counts as live until destroy. The protocol and digital config requests are
     * asynchronous, and their results change the flags and active after this method returns.
     */
    public void bindDevice(DeviceBean device, DataConverter dataConverter) {
        delegates.add(this);
        Logc.d("### DeviceMqttControlDelegatee.onCreate..实例化对象 " + this + " delegateSets:" + delegates.toString());
        if (device == null) {
            return;
        }
        this.device = device;
        this.dataConverter = dataConverter;
        // The protocol is fetched only when no converter was supplied, because without one the raw
        // UDP bytes are not decoded here. If the fetch fails, active is turned off, and that stops
        // UDP sending and UDP registration.
        if (dataConverter == null && active) {
            loadProtocol(this.device);
        }

        // This request ends in attachToManager unless the returned config marks the product's
        // datatype as 1.
        loadDigitalConfig(this.device.getProductId());
        if (!TextUtils.isEmpty(this.device.getMacAddress())) {
            // Without a MAC address no sender is created, so the send methods report each send
            // as failed.
            packetSender = new DeviceManager(sendCallback);
            // A "loginout" event on RxBus turns active off for this instance. The subscription is
            // keyed by this class and removed in destroy with the same key.
            RxBus.getInstance().register("loginout", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    active = false;
                }
            }, getClass());

            //注册mqtt服务
            startMqtt();
        }
    }

    /**
     * Clearing active blocks attachToManager and makes sendPacket take the HTTP path even when the
     * device is reachable over UDP.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 设备加入到UDP控制框架中
     */
    private void attachToManager() {
        // Adding this object as a listener is what routes UDP data into onConfigReceive,
        // onRunReceive, onErrorReceive and onStatusChanged. The device is registered by MAC only
        // when one is present.
        if (active) {
            UdpControlManager.getInstance().init2();
            UdpControlManager.getInstance().addListener(this);
            if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
                UdpControlManager.getInstance().registerDevice(device.getMacAddress());
            }
        }
    }

    /**
     * Sets how long the listener stays muted after a send that asks for a cycle switch. Any value
     * is accepted here, unlike setTimeout.
     */
    public void setRetryDelay(int millis) {
        this.retryDelayMillis = millis;
    }

    /**
     * Values of zero or less are ignored and the previous value is kept, which starts at 5000 ms.
     */
    public void setTimeout(long millis) {
        if (millis > 0) {
            this.timeoutMillis = millis;
        }
    }

    /**
     * Clears paused and, when the device has an id, starts one round of polling.
     */
    public void resume() {
        Logc.d(tag, "### Delegate..onResume ");
        unpause();
    }

    /**
     * Passing the current smallCycleFlag leaves the mode unchanged but still starts or wakes the
     * switch thread.
     */
    public void pause() {
        Logc.d(tag, "### Delegate..onPause " + this + " isPause:" + paused);
        paused = true;
        switchMode(smallCycleFlag);
    }

    /**
     * The delegate is removed from the set first, so the later isEmpty check already counts this
     * removal.
     */
    public void destroy() {
        delegates.remove(this);
        Logc.d(tag, "### DeviceMqttControlDelegate.onDestroy..实例化对象 " + this + " delegateSets:" + delegates.toString());
        if (switchThread != null) {
            // running is cleared before switchMode interrupts the thread. When the interrupted
            // wait returns, the loop sees false and exits. running is not set back to true, so a
            // switch thread started on this instance after destroy ends after one pass.
            running = false;
            switchMode(false);
            switchThread = null;
        }
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        // UDP cleanup runs only when small-cycle mode is enabled, which matches attachToManager
        // being skipped when the config turns that mode off.
        if (smallCycleEnabled) {
            if (device != null) {
                UdpControlManager.getInstance().unregisterDevice(device.getMacAddress());
            }
            UdpControlManager.getInstance().removeListener(this);
            if (delegates.isEmpty()) {
                // Releases the manager shared by every delegate, so it runs only after the last
                // live delegate is gone.
                UdpControlManager.getInstance().release();
            }
        }
        stopMqtt();

        RxBus.getInstance().clear(getClass());
    }


    public void setListener(DeviceControlCallback listener) {
        this.listener = listener;
    }

    /**
     * Mutes the listener while a switching send is in progress; delayedNotify unmutes it after
     * retryDelayMillis.
     */
    private void notifySwitch(boolean isSmallCycle) {
        if (listener != null) {
            listener.setMuted(isSmallCycle);
        }
    }

    /**
     * Needs a non-empty device id. The RxManage listener is registered before the device is
     * registered with the MQTT manager, so the subscriber is already in place when delivery
     * starts.
     */
    private void startMqtt() {
        Logc.d(tag, "startMqtt");
        if (device == null) return;
        String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        registerMqttListener(deviceId);
        HetMqttManager.getInstances().registerDevice(deviceId, "TYPE_DEVICE_CONTROL");
    }

    /**
     * Undoes startMqtt and also shuts down the polling executor. The RxManage key must be built
     * exactly as registerMqttListener builds it, deviceId followed by "TYPE_DEVICE_CONTROL", or
     * the subscription stays registered.
     */
    public void stopMqtt() {
        Logc.d(tag, "stopMqtt");
        if (device == null) return;
        String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        HetMqttManager.getInstances().unRegisterDevice(deviceId, "TYPE_DEVICE_CONTROL");
        //清除监听
        String tag = deviceId + "TYPE_DEVICE_CONTROL";
        RxManage.getInstance().unregister(tag);
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * paused is cleared even when there is no device id; only the polling step depends on the id.
     */
    private void unpause() {
        paused = false;
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            return;
        }

        startPolling();
    }

    /**
     * Routes each MQTT message by its code: 100 goes to config, 101 to run data, 102 to events,
     * 110 to online status, and any other code is reported as an error carrying the message's
     * errMsg.
     */
    private void registerMqttListener(String deviceId) {
        String tag = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.d("mqtt", tag);
        RxManage.getInstance().register(tag, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null) return;
                Logc.e(DeviceControlDelegate.this.tag, o.toString());
                MqttMsgData data = (MqttMsgData) o;
                int code = data.getCode();
                if (code == 100) {
                    String dataStr = data.getJsonData();
                    Logc.d(DeviceControlDelegate.this.tag + "mqtt config data", dataStr);
                    // While smallCycleFlag is set, MQTT copies of config, run and event data are
                    // dropped. In that mode the UDP callbacks, which do not check this flag,
                    // supply the data.
                    if (listener != null && !smallCycleFlag) {
                        listener.dispatchConfig(dataStr);
                    }
                } else if (code == 101) {
                    String dataStr = data.getJsonData();
                    Logc.d(DeviceControlDelegate.this.tag + "mqtt run data", dataStr);
                    if (listener != null && !smallCycleFlag) {
                        listener.dispatchRunData(dataStr);
                    }
                } else if (code == 102) {//事件数据
                    String dataStr = data.getJsonData();
                    Logc.d(DeviceControlDelegate.this.tag + "mqtt error data", dataStr);
                    if (listener != null && !smallCycleFlag) {
                        listener.dispatchEvent(dataStr);
                    }

                } else if (code == 110) {
                    String dataStr = data.getJsonData();
                    if (dataStr.contains("onlineStatus=1")) {
                        if (listener != null) {
                            listener.dispatchDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                        }
                    } else if (dataStr.contains("onlineStatus=2")) {
                        if (listener != null)
                            listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                    }
                } else {
                    if (listener != null) {
                        listener.dispatchError(new Throwable(data.getErrMsg()));
                    }
                }
            }
        });
    }

    /**
     * Each call queues one task that runs the enabled fetches in order: config, then run status,
     * then errors. The enable flags are read when the task runs, so a digital config that has
     * arrived by then takes effect.
     */
    private void startPolling() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        Runnable polling = new Runnable() {
            @Override
            public void run() {
                if (configEnabled) {
                    fetchConfig();
                }
                if (runEnabled) {
                    fetchRunStatus();
                }
                if (errorEnabled) {
                    fetchErrorData();
                }
            }
        };
        executor.execute(polling);
    }

    /**
     * The callback is called directly and must not be null. The map is turned into JSON with Gson;
     * for example, a map holding power=1 becomes {"power":1} and is then sent through sendJson.
     */
    public synchronized void sendMap(Map data, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else if (data == null) {
            callback.onFailed(new Exception("map is null."));
        } else {
            String json = GsonUtil.getInstance().toJson(data);
            sendJson(json, callback);
        }
    }

    /**
     * Same as a cycle-switching send with switching turned off, so the listener is not muted.
     */
    public synchronized void sendJson(String json, ICtrlCallback callback) {
        sendJsonWithCycleSwitch(json, callback, false);
    }

    public synchronized void sendTypedJson(String json, int type, ICtrlCallback callback) {
        sendTypedJsonWithCycleSwitch(json, type, callback, false);
    }

    /**
     * With cycleSwitch set, the listener is muted first and the unmute timer is started again
     * before the packet is queued. Without a DeviceManager (no MAC address at bind time) the
     * callback fails at once.
     */
    public synchronized void sendJsonWithCycleSwitch(String json, ICtrlCallback callback, boolean cycleSwitch) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
        } else {
            if (cycleSwitch) {
                notifySwitch(true);
                scheduleTimeout();
            }
            if (packetSender != null) {
                packetSender.send(new SendPacketData(json, callback));
            } else {
                callback.onFailed(new Exception("packetSender is null."));
            }
        }
    }

    /**
     * Same checks and mute handling as the untyped version; the only difference is that the packet
     * carries the type given here.
     */
    public synchronized void sendTypedJsonWithCycleSwitch(String json, int type, ICtrlCallback callback, boolean cycleSwitch) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
        } else {
            if (cycleSwitch) {
                notifySwitch(true);
                scheduleTimeout();
            }
            if (packetSender != null) {
                packetSender.send(new SendPacketData(json, callback).setType(type));
            } else {
                callback.onFailed(new Exception("packetSender is null."));
            }
        }
    }

    /**
     * Builds a packet with no JSON, carrying the given type and raw bytes. Only a null device is
     * checked here, and the data itself is not checked.
     */
    public synchronized void sendRaw(int type, byte[] data, ICtrlCallback callback, boolean cycleSwitch) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else {
            if (cycleSwitch) {
                notifySwitch(true);
                scheduleTimeout();
            }
            if (packetSender != null) {
                packetSender.send(new SendPacketData(null, callback).setType(type).setData(data));
            } else {
                callback.onFailed(new Exception("packetSender is null."));
            }
        }
    }

    /**
     * Sends the user key's bytes, in the platform default charset, as a config request over UDP.
     * Any exception is logged and not passed on.
     */
    public void sendUserKey() {
        if (device != null && device.getUserKey() != null) {
            try {
                UdpControlManager.getInstance().requestConfig(device.getUserKey().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e(e.getMessage());
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * bindDevice passes it to DeviceManager.
     */
    PacketSender<SendPacketData> sendCallback = new PacketSender<SendPacketData>() {
        @Override
        public void sendPacket(SendPacketData data) {
            DeviceControlDelegate.this.sendPacket(data);
        }
    };

    /**
     * Sends one queued packet. It uses UDP when the manager reports the MAC online, small-cycle
     * mode is enabled and active is set; otherwise it posts the JSON to the server. Failures
     * before the path is chosen go to the callback only when one exists.
     */
    private void sendPacket(SendPacketData packetData) {
        if (packetData == null) return;
        String json = packetData.getJson();
        Object data = json;
        final ICtrlCallback callback = packetData.getCallback();
        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
        } else if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onFailed(new Exception("json is null."));
            }
        } else {
            if (UdpControlManager.getInstance().isDeviceOnline(device.getMacAddress()) && smallCycleEnabled && active) {
                Logc.d("小循环发送数据");
                try {
                    // The converter may return bytes or any object. Bytes are sent as they are,
                    // and other objects are sent as the bytes of their toString(). Without a
                    // converter, the JSON text itself is sent.
                    if (dataConverter != null) {
                        data = dataConverter.encode(json);
                    }
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailed(new Exception("data is null."));
                        }
                    } else {
                        // Each UDP send also starts a server device-info query; a 100022000 reply
                        // from it pauses the delegate.
                        queryDeviceInfo();
                        UdpControlManager.getInstance().send2(device.getUserKey().getBytes(), data instanceof byte[] ? (byte[]) data : data.toString().getBytes(), device.getMacAddress(), new OnSendListener() {
                            @Override
                            public void onSendSucess(int taskType, Object data) {
                                Logc.i("小循环发送数据 成功");
                                // UDP results are posted to the main thread, so callbacks run on
                                // the UI looper.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSucess();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSendFailed(int taskType, Object data, final Throwable e) {
                                Logc.e("小循环发送数据 失败" + (e == null ? "null" : e.getMessage()));
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            // Encoding failures from the protocol layer are
                                            // reported as protocol errors; all other failures go
                                            // to onFailed.
                                            if (e instanceof EncodeException) {
                                                callback.onProtocolError(e);
                                            } else {
                                                callback.onFailed(e);
                                            }
                                        }
                                    }
                                });
                                // A failed UDP send clears smallCycleFlag, so MQTT data is
                                // forwarded to the listener again.
                                switchMode(false);
                            }
                        });
                    }
                } catch (final Exception ex) {
                    Logc.e("小循环发送数据 失败", ex.toString());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailed(ex);
                            }
                        }
                    });
                    switchMode(false);
                }
            } else {
                Logc.i("大循环发送数据");
                PacketDataBean packetDataBean = new PacketDataBean();
                packetDataBean.setJson(json);
                if (device != null) {
                    packetDataBean.setDeviceType((short) device.getDeviceTypeId());
                    packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                    packetDataBean.setDeviceMac(device.getMacAddress());
                }
                // The HTTP result counts as success only for code 0, and any other code fails the
                // callback with the server message. A null response or a null callback is ignored.
                DeviceApi.getInstance().setConfig(device.getDeviceId(), "4", json).subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(ApiResult<String> response) {
                        if (response == null || callback == null)
                            return;
                        if (response.getCode() == 0) {
                            Logc.i("大循环发送数据 成功");
                            callback.onSucess();
                        } else {
                            Logc.e("大循环发送数据 失败");
                            callback.onFailed(new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        Logc.e("大循环发送数据 失败", error.toString());
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                    }
                });
            }
        }
    }

    /**
     * The pending unmute is removed before it is posted again, so only the latest send counts. For
     * example, with a delay of 5000 ms, sends at 0 ms and 3000 ms unmute at 8000 ms, not at 5000
     * ms.
     */
    private void scheduleTimeout() {
        mainHandler.removeCallbacks(delayedNotify);
        mainHandler.postDelayed(delayedNotify, retryDelayMillis);
    }

    /**
     * A single shared instance, so that removeCallbacks in scheduleTimeout can find and cancel the
     * pending post.
     */
    private Runnable delayedNotify = new Runnable() {
        @Override
        public void run() {
            notifySwitch(false);
        }
    };

    /**
     * Only result code 100022000 has an effect: it pauses the delegate and passes on the response
     * data's text, or null. Other codes and request errors are only logged.
     */
    private void queryDeviceInfo() {
        if (device != null) {
            DeviceApi.getInstance().getDeviceInfo((device.getDeviceId())).subscribe(new Action1<ApiResult<DeviceBean>>() {
                @Override
                public void call(ApiResult<DeviceBean> result) {
                    handleResult(result);
                }

                public void handleResult(ApiResult<DeviceBean> response) {
                    if (response != null) {
                        if (response.getCode() != 0) {
                            if (response.getCode() == 100022000) {
                                pauseWithMessage(response.getData() != null ? response.getData().toString() : null);
                            }
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable error) {
                    Logc.d(tag, error.toString());
                }
            });
        }
    }

    /**
     * On code 0 the response data is turned back into JSON and sent as config; code 100022000
     * pauses instead. This does not check paused, so a poll started before a pause can still
     * deliver.
     */
    public void fetchConfig() {
        if (device != null) {
            DeviceApi.getInstance().getConfig((device.getDeviceId())).subscribe(new Action1<ApiResult<Object>>() {
                        @Override
                        public void call(ApiResult<Object> result) {
                            handleResult(result);
                        }

                        public void handleResult(ApiResult<Object> response) {
                            if (response != null) {
                                if (response.getCode() == 0) {
                                    if (listener != null) {
                                        listener.dispatchConfig(GsonUtil.getInstance().toJson(response.getData()));
                                    }
                                } else if (response.getCode() == 100022000) {
                                    pauseWithMessage(response.getData() != null ? response.getData().toString() : null);
                                }
                            }
                        }
                    }
                    , new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable error) {
                            Logc.d(tag, error.toString());
                        }
                    });
        }
    }

    /**
     * Same handling as fetchConfig, except that the data goes to the listener as an event.
     */
    public void fetchErrorData() {
        if (device != null) {
            DeviceApi.getInstance().getErrorData((device.getDeviceId())).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> result) {
                    handleResult(result);
                }

                public void handleResult(ApiResult<Object> response) {
                    if (response != null) {
                        if (response.getCode() == 0) {
                            if (listener != null) {
                                listener.dispatchEvent(GsonUtil.getInstance().toJson(response.getData()));
                            }
                        } else if (response.getCode() == 100022000) {
                            pauseWithMessage(response.getData() != null ? response.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable error) {
                    Logc.d(tag, error.toString());
                }
            });
        }
    }

    /**
     * Success also moves a device marked OFFLINE to SERVER_ONLINE and reports that before the run
     * data. Code 100022006 marks it OFFLINE, and code 100022000 pauses.
     */
    public void fetchRunStatus() {
        if (device != null) {
            DeviceApi.getInstance().getRunStatus(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> result) {
                    handleResult(result);
                }

                public void handleResult(ApiResult<Object> response) {
                    if (response != null) {
                        if (response.getCode() == 0) {
                            if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                if (listener != null) {
                                    listener.dispatchDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                                }
                            }
                            if (listener != null) {
                                listener.dispatchRunData(GsonUtil.getInstance().toJson(response.getData()));
                            }
                        } else if (response.getCode() == 100022006) {
                            Logc.w(device.getMacAddress() + " 大循环离线 onUpdateInView:" + (DeviceControlDelegate.this.listener) + " onlineStatus:" + device.getOnlineStatus());
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (listener != null) {
                                listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        } else if (response.getCode() == 100022000) {
                            pauseWithMessage(response.getData() != null ? response.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                // Every request error is first passed to the listener. An unknown host also marks
                // the device OFFLINE, and a server exception is only logged with its code.
                public void handleError(Throwable error) {
                    error.printStackTrace();
                    if (DeviceControlDelegate.this.listener != null) {
                        listener.dispatchError(error);
                    }
                    if (error instanceof UnknownHostException) {
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (listener != null) {
                            listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    } else if (error instanceof ServerException) {
                        ServerException se = (ServerException) error;
                        int code = se.getErrCode();
                        String msg = se.getMessage();
                        Logc.d(tag, "########## code:" + code + " msg:" + msg);

                    }

                }
            });
        }
    }

    /**
     * Once paused, the UDP receive callbacks drop data until resume. The message can be null when
     * the response had no data.
     */
    private void pauseWithMessage(String message) {
        paused = true;
        if (listener != null) {
            listener.dispatchMessage(message);
        }
    }

    /**
     * 设置小循环标志, 并唤醒切换模式的线程
     *
     * @param smallCycle 是否为小循环
     */
    private void switchMode(boolean smallCycle) {
        // The flag is set before the thread is started or woken. The first call creates the switch
        // thread, and later calls interrupt it so it makes another pass.
        smallCycleFlag = smallCycle;
        if (switchThread != null) {
            switchThread.interrupt();
        } else {
            switchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass notifies any thread waiting on lock and then waits. An interrupt
                    // that arrives between waits makes the next wait throw at once, so the wake-up
                    // is not lost.
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            Logc.d("#########switchMode# " + ByteUtils.getCurrentTime());
                            // running is checked after notifyAll, so the last pass during destroy
                            // still notifies waiters before the loop exits.
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                Logc.e(tag, e.toString());
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getCurrentTime());
            switchThread.start();
        }
    }

    /**
     * 获取ProtocolManager读取的配置json串
     */
    public String getConfigJson3() {
        // Returns null when there is no device or the device has no code; otherwise it returns the
        // config JSON ProtocolManager holds for the product id.
        if (device == null || device.getDeviceCode() == null) {
            return null;
        }
        String result = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        if (TextUtils.isEmpty(result)) {

        }
        return result;

    }

    /**
     * 获取ProtocolManager读取的配置json串
     */
    public String getProtocolConfigJson() {
        // Same lookup as getConfigJson3: it needs a device code but looks up by product id.
        if (device == null || device.getDeviceCode() == null) {
            return null;
        }
        return ProtocolManager.getInstance().getConfigJson(device.getProductId());
    }

    /**
     * Null until loadDigitalConfig has parsed a config.
     */
    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * The do/while(false) block works as a breakable block: any missing or unparsable step breaks
     * out and attaches to UDP with the defaults, where every kind is enabled. A request error also
     * attaches.
     */
    private void loadDigitalConfig(int productId) {
        DeviceApi.getInstance().getDigital(String.valueOf(productId)).subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean digital) {
                handleDigital(digital);
            }

            public void handleDigital(DigitalBean response) {
                do {
                    if (response == null) {
                        break;
                    }
                    String json = response.getValue();
                    if (TextUtils.isEmpty(json)) {
                        break;
                    }
                    deviceConfig = GsonUtil.getInstance().toObject(json, DeviceConfigBean.class);
                    if (deviceConfig == null) {
                        break;
                    }
                    DeviceConfigBean.DevicedataBean config = deviceConfig.getDevicedata();
                    if (config == null) {
                        break;
                    }
                    // A value of 0 enables a kind. For example, configdata 0, rundata 1, errordata
                    // 0 and datatype 1 give config and error polling, no run polling, and no UDP
                    // attach, because the return skips attachToManager.
                    configEnabled = config.getConfigdata() == 0;
                    runEnabled = config.getRundata() == 0;
                    errorEnabled = config.getErrordata() == 0;
                    smallCycleEnabled = config.getDatatype() != 1;
                    if (!smallCycleEnabled) {
                        return;
                    }
                } while (false);
                attachToManager();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable error) {
                attachToManager();
            }
        });
    }

    /**
     * Requests the protocol list for the product, passing the protocol date ProtocolManager
     * reports for this device. A non-null response is loaded into ProtocolManager, and any error
     * turns active off.
     */
    private void loadProtocol(DeviceBean device) {
        String currentVac = ProtocolManager.getInstance().getProtocolDate(AppDelegate.getAppContext(), device);
        DeviceApi.getInstance().getProtocolList(String.valueOf(device.getProductId()), currentVac, 0).subscribe(new Action1<String>() {
            @Override
            public void call(String protocol) {
                handleProtocol(protocol);
            }

            public void handleProtocol(String response) {
                if (response != null) {
                    ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(), response);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
                active = false;
            }
        });
    }

    /**
     * The enable flag is checked before paused. When a converter exists it decodes the raw bytes
     * and its result replaces the supplied JSON.
     */
    @Override
    public void onConfigReceive(byte[] data, String json) {
        if (!configEnabled) {
            return;
        }
        if (paused) {
            return;
        }
        if (dataConverter != null) {
            json = dataConverter.decodeConfig(data);
        }
        Logc.d(getClass().getSimpleName(), "onConfigReceive:" + json);
        if (listener != null) {
            listener.dispatchConfig(json);
        }

    }

    /**
     * After dispatching, a device still marked OFFLINE triggers a server run-status fetch, which
     * can move it back to SERVER_ONLINE.
     */
    @Override
    public void onRunReceive(byte[] data, String json) {
        if (!runEnabled) {
            return;
        }
        if (paused) {
            return;
        }
        if (dataConverter != null) {
            json = dataConverter.decodeRun(data);
        }
        Logc.d(getClass().getSimpleName(), "onRunReceive:" + json);
        if (listener != null) {
            listener.dispatchRunData(json);
        }
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            fetchRunStatus();
        }
    }

    /**
     * Same gating and decoding as config data, using the converter's error decoder and forwarding
     * as an event.
     */
    @Override
    public void onErrorReceive(byte[] data, String json) {
        if (!errorEnabled) {
            return;
        }
        if (paused) {
            return;
        }
        if (dataConverter != null) {
            json = dataConverter.decodeError(data);
        }
        Logc.d(getClass().getSimpleName(), "onErrorReceive:" + json);
        if (listener != null) {
            listener.dispatchEvent(json);
        }
    }

    /**
     * Only events for this device's MAC, compared case-insensitively, are handled. The mode
     * changes only when the flag differs, so repeated reports of the same status do not wake the
     * switch thread.
     */
    @Override
    public void onStatusChanged(boolean online, String macAddress) {
        if (!TextUtils.isEmpty(macAddress) && device.getMacAddress().equalsIgnoreCase(macAddress)) {
            Logc.e("[" + macAddress + (online ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + smallCycleFlag);
            if (online) {
                // 在线时小循环不是启用状态, 切换到小循环
                if (!smallCycleFlag) {
                    Logc.i("#### 切换成小循环");
                    switchMode(true);
                }
            } else {// 离线时小循环是启用状态, 则切换到大循环
                if (smallCycleFlag) {
                    Logc.i("#### 切换大循环");
                    switchMode(false);
                }
            }
        }
    }

    /**
     * Returns null before a device is bound.
     */
    @Override
    public String getMacAddress() {
        return device == null ? null : device.getMacAddress();
    }
}
