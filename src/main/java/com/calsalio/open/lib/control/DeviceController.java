/*
 * Binds one device to two control routes and pushes what comes back to a DeviceControlCallback: a
 * local UDP route through the shared UdpControlManager, and a server route through DeviceApi. init
 * starts two loads, the protocol and a per-product config, whose flags decide which polls and
 * receive callbacks run and whether the device registers for UDP. Outgoing JSON or bytes go to
 * DeviceManager, which is built with packetCallback, and dispatchPacket picks UDP when the device
 * is online there and the server otherwise. A polling thread queries the server every
 * checkInterval while neither paused nor in UDP mode, and a notifier thread wakes it through the
 * shared lock whenever switchMode runs. The expected order is init, then onResume/onPause, then
 * onDestroy, which stops both threads and releases the UDP manager once no controller remains.
 */
package com.calsalio.open.lib.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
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

import rx.functions.Action1;

public class DeviceController implements DeviceEventListener {

    /**
     * Holds every controller between init and onDestroy, shared by all instances; onDestroy
     * releases the shared UdpControlManager only when this set becomes empty.
     */
    private static Set<DeviceController> instances = new HashSet<>();
    private DeviceControlCallback listener;
    /**
     * Set only by init with a non-null device; while it is null, sends fail through their
     * callbacks and the polls do nothing.
     */
    private DeviceBean device = null;
    /**
     * Optional; when non-null it encodes outgoing JSON for the UDP route, and in the receive
     * callbacks it decodes the raw bytes in place of the JSON passed in.
     */
    private DataConverter dataConverter;
    /**
     * Created in init only when the device has a MAC address; without it every send method reports
     * "deviceManager is null." to its callback.
     */
    private DeviceManager deviceManager;

    /**
     * Polling thread, created once by startStatusThread and cleared by onDestroy, so later
     * onResume calls only wake it.
     */
    private Thread deviceStatusThread = null;
    /**
     * Notifier thread started by the first switchMode; interrupting it makes it call notifyAll on
     * lock again, which is how mode and pause changes reach the polling thread.
     */
    private Thread switchModeThread = null;
    /**
     * Cleared only in onDestroy; both threads leave their loops once they see it false.
     */
    private boolean running = true;
    /**
     * Zero-length array used only as the monitor both threads wait on and notify through.
     */
    private byte[] lock = new byte[0];
    /**
     * True while the device is reachable over local UDP; the polling thread then blocks instead of
     * polling the server.
     */
    private boolean udpMode = false;
    /**
     * Set by onPause and pauseWithError and cleared only by startStatusThread; it also silences
     * the three receive callbacks.
     */
    private boolean paused = false;
    /**
     * Milliseconds between server polls, used as the timed wait in the polling loop.
     */
    private long checkInterval = 5000;
    private DeviceConfigBean deviceConfig;
    /**
     * Milliseconds the listener stays muted after a timed send before timeoutTask unmutes it.
     */
    private int responseTimeout = 5000;
    /**
     * Delivers UDP send results and the busy timeout on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * All flags start true, so everything runs until loadDeviceConfig reads the product config;
     * sendEnabled false skips UDP registration in loadDeviceConfig, UDP cleanup in onDestroy and
     * the UDP route in dispatchPacket.
     */
    private boolean sendEnabled = true;
    /**
     * configEnabled gates syncDeviceState and onConfigReceive, runEnabled gates fetchOnlineStatus
     * and onRunReceive, and errorEnabled gates fetchRunData and onErrorReceive.
     */
    private boolean configEnabled = true;
    private boolean runEnabled = true;
    private boolean errorEnabled = true;
    /**
     * When false, registerDevice does nothing and dispatchPacket always takes the server route; it
     * is cleared by a "loginout" bus event or a failed protocol download.
     */
    private boolean autoConnect = true;

    /**
     * Adds this instance to the set, then starts the asynchronous loads whose completion performs
     * UDP registration. A null device leaves the controller counted in instances but otherwise
     * inert.
     */
    public void init(DeviceBean device, DataConverter dataConverter) {
        instances.add(this);
        Logc.i("### Delegate.onCreate..实例化对象 " + this + " delegateSets:" + instances.toString());
        if (device != null) {
            this.device = device;
            this.dataConverter = dataConverter;
            // The protocol is fetched only when no converter is given and auto-connect is still
            // on; a failed fetch turns auto-connect off.
            if (dataConverter == null && autoConnect) {
                loadProtocol(this.device);
            }
            loadDeviceConfig(this.device.getProductId());
            if (!TextUtils.isEmpty(this.device.getMacAddress())) {
                //大小循环连接管理
                deviceManager = new DeviceManager(packetCallback);
                // A "loginout" event only stops UDP use from then on; it neither unregisters the
                // device nor stops polling. The subscription is tagged with this class, and
                // onDestroy clears by that tag.
                RxBus.getInstance().register("loginout", new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        autoConnect = false;
                    }
                }, getClass());
            }
        }

    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Called from loadDeviceConfig once the product config is known or failed to load. It adds
     * this controller as a listener of the shared UDP manager and registers the MAC when present.
     */
    private void registerDevice() {
        if (autoConnect) {
            //注册到小循环
            UdpControlManager.getInstance().init2();
            UdpControlManager.getInstance().addListener(this);
            if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
                UdpControlManager.getInstance().registerDevice(device.getMacAddress());
            }
        }
    }

    public void setResponseTimeout(int responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    /**
     * Non-positive values are ignored. Object.wait(0) waits with no timeout, so polling would
     * stop, and a negative value makes wait throw IllegalArgumentException, which would end the
     * thread.
     */
    public void setCheckInterval(long millis) {
        if (millis > 0) {
            this.checkInterval = millis;
        }
    }

    /**
     * Starts the polling thread on the first call; later calls clear paused and wake the existing
     * thread.
     */
    public void onResume() {
        Logc.i("### Delegate..onResume " + this);
        startStatusThread();
    }

    /**
     * Calls switchMode with the unchanged mode only to wake the polling thread, which then sees
     * paused and blocks until resumed.
     */
    public void onPause() {
        Logc.i("### Delegate..onPause " + this + " isPause:" + paused);
        paused = true;
        switchMode(udpMode);
    }

    /**
     * Order matters here. running is cleared before switchMode, so the notifier wakes the poller
     * and then leaves its own loop, and the interrupt ends any wait the poller is still in. UDP
     * cleanup runs only when sending was allowed, which is also the only case in which
     * loadDeviceConfig registers the device.
     */
    public void onDestroy() {
        instances.remove(this);
        Logc.i("### Delegate.onDestroy..实例化对象 " + this + " delegateSets:" + instances.toString());
        if (deviceStatusThread != null) {
            running = false;
            switchMode(false);
            switchModeThread = null;
            deviceStatusThread.interrupt();
            deviceStatusThread = null;
        }

        if (sendEnabled) {
            if (device != null) {
                UdpControlManager.getInstance().unregisterDevice(device.getMacAddress());
            }
            UdpControlManager.getInstance().removeListener(this);
            // The shared manager is released only when this was the last live controller.
            if (instances.isEmpty()) {
                UdpControlManager.getInstance().release();
            }
        }

        RxBus.getInstance().clear(getClass());
    }

    public void setListener(DeviceControlCallback dispatcher) {
        this.listener = dispatcher;
    }

    /**
     * Mutes or unmutes the listener; paired with timeoutTask to keep it muted for responseTimeout
     * after a timed send.
     */
    private void notifyBusy(boolean b) {
        if (listener != null) {
            listener.setMuted(b);
        }
    }

    /**
     * 启动线程，定时查询设备状态
     */
    private void startStatusThread() {
        // Clearing paused here is what lets onResume undo onPause or pauseWithError.
        paused = false;
        // If the thread already exists, the else branch only notifies it, so it rechecks paused
        // and udpMode right away instead of after the current interval.
        if (deviceStatusThread == null) {
            deviceStatusThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The whole loop holds lock, but both wait calls release it, which lets
                        // the notifier thread take the monitor and call notifyAll.
                        synchronized (lock) {
                            while (running) {
                                Logc.d("#########checkDeviceStatus#" +
                                        " isUdp:" + udpMode + " isPause:" + paused + " time:" + ByteUtils.getCurrentTime() + " threadName:" + Thread.currentThread().getName() + " interval:" + checkInterval);

                                // Blocks with no timeout while in UDP mode or paused. After a
                                // notify the polls below run once before the timed wait, and the
                                // condition is checked again on the next pass. Example: onPause
                                // during a 5000 ms timed wait wakes the thread, the loop finds
                                // paused true, and the thread blocks here.
                                if (udpMode || paused) {
                                    lock.wait();
                                }
                                if (device != null) {
                                    if (configEnabled) {
                                        syncDeviceState();
                                    }
                                    if (runEnabled) {
                                        fetchOnlineStatus();
                                    }
                                    if (errorEnabled) {
                                        fetchRunData();
                                    }
                                }
                                // Waits up to checkInterval ms; a notify from switchMode ends the
                                // wait early, so a resume polls at once.
                                lock.wait(checkInterval);
                            }
                        }
                    } catch (InterruptedException e) {
                        // The interrupt from onDestroy lands here and ends the thread.
                        e.printStackTrace();
                    }
                }
            });
            deviceStatusThread.setName("设备状态线程[" + (device == null ? "" : device.getMacAddress()) + "]-" + ByteUtils.getCurrentTime());
            deviceStatusThread.start();
        } else {
            switchMode(udpMode);
        }
    }


    /**
     * 发送数据。
     *
     * @param map Map对象
     */
    public synchronized void sendMap(Map map, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else if (map == null) {
            callback.onFailed(new Exception("map is null."));
        } else {
            sendJson(GsonUtil.getInstance().toJson(map), callback);
        }
    }

    /**
     * 发送数据。
     *
     * @param response  发送的Json
     * @param callback  回调函数
     */
    public synchronized void sendJson(String response, ICtrlCallback callback) {
        sendJsonTimed(response, callback, false);
    }

    public synchronized void sendJsonOfType(String response, int type, ICtrlCallback callback) {
        sendJsonOfTypeTimed(response, type, callback, false);
    }

    /**
     * 发送数据。
     *
     * @param response  发送的Json
     * @param callback  回调函数
     * @param isTimeout 是否开启超时定时任务
     */
    public synchronized void sendJsonTimed(String response, ICtrlCallback callback, boolean isTimeout) {
        // callback must be non-null here as well, since the checks below call it without a null
        // test.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else if (TextUtils.isEmpty(response)) {
            callback.onFailed(new Exception("json is null."));
        } else {
            // With isTimeout the listener is muted and the unmute is pushed back to
            // responseTimeout ms from now, so a burst of timed sends stays muted until the last
            // one times out. Example: sends at 0 and 3000 ms with the default 5000 ms unmute at
            // 8000 ms.
            if (isTimeout) {//重置定时任务
                notifyBusy(true);
                resetTimeout();
            }
            if (deviceManager != null) {
                // DeviceManager was built with packetCallback, whose sendPacket runs
                // dispatchPacket; the callback's outcome is reported from there, not here.
                deviceManager.send(new SendPacketData(response, callback));
            } else {
                callback.onFailed(new Exception("deviceManager is null."));
            }
        }
    }

    /**
     * Works like sendJsonTimed, except that the packet also carries the given type.
     */
    public synchronized void sendJsonOfTypeTimed(String response, int type, ICtrlCallback callback, boolean isTimeout) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else if (TextUtils.isEmpty(response)) {
            callback.onFailed(new Exception("json is null."));
        } else {
            if (isTimeout) {//重置定时任务
                notifyBusy(true);
                resetTimeout();
            }
            if (deviceManager != null) {
                deviceManager.send(new SendPacketData(response, callback).setType(type));
            } else {
                callback.onFailed(new Exception("deviceManager is null."));
            }
        }
    }

    /**
     * Sends raw bytes under a type; the packet is built with a null JSON string and carries the
     * bytes via setData.
     */
    public synchronized void sendBytes(int type, byte[] bytes, ICtrlCallback callback, boolean isTimeout) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
        } else {
            if (isTimeout) {//重置定时任务
                notifyBusy(true);
                resetTimeout();
            }
            if (deviceManager != null) {
                deviceManager.send(new SendPacketData(null, callback).setType(type).setData(bytes));
            } else {
                callback.onFailed(new Exception("deviceManager is null."));
            }
        }
    }


    /**
     * 使用用户密匙注册小循环UDP设备
     */
    public void registerUserKey() {
        // Does nothing without a user key; an exception from the UDP manager is only logged, not
        // reported to anyone.
        if (device != null && device.getUserKey() != null) {
            try {
                //注册用户key
                UdpControlManager.getInstance().requestConfig(device.getUserKey().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e(e.getMessage());
            }
        }
    }

    // ############### 小循环模式下控制处理 ############### //

    PacketSender packetCallback = new PacketSender<SendPacketData>() {
        @Override
        public void sendPacket(SendPacketData packet) {
            // Bridges packets from DeviceManager into route selection.
            dispatchPacket(packet);
        }
    };

    /**
     * Chooses a route for each packet: UDP when the shared manager reports the MAC online and both
     * sendEnabled and autoConnect hold, the server otherwise. Null packets are dropped silently; a
     * null callback is tolerated here and simply not called.
     */
    private void dispatchPacket(SendPacketData sendPacketData) {
        if (sendPacketData == null) return;
        String response = sendPacketData.getJson();
        final ICtrlCallback callback = sendPacketData.getCallback();

        if (device == null) {
            if (callback != null) callback.onFailed(new Exception("device is null."));
        } else if (TextUtils.isEmpty(response)) {
            if (callback != null) callback.onFailed(new Exception("json is null."));
        } else {
            if (UdpControlManager.getInstance().isDeviceOnline(device.getMacAddress()) && sendEnabled && autoConnect) {
                Logc.i("小循环发送数据");
                try {
                    Object data = response;
                    // With a converter the JSON is encoded by it; without one, the JSON string
                    // itself becomes the payload.
                    if (dataConverter != null) {
                        data = dataConverter.encode(response);
                    }
                    if (data == null) {
                        if (callback != null) callback.onFailed(new Exception("data is null."));
                        return;
                    }
                    //①快速发送
                    UdpControlManager.getInstance().send2(device.getUserKey().getBytes(), data instanceof byte[] ? (byte[]) data : data.toString().getBytes(), device.getMacAddress(), new OnSendListener() {
                                @Override
                                public void onSendSucess(int index, Object fromMac) {
                                    Logc.i("小循环发送数据 成功");
                                    // UDP results are reposted to the main thread before the
                                    // callback sees them.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) callback.onSucess();
                                        }
                                    });
                                }

                                @Override
                                public void onSendFailed(int index, Object fromMac, final Throwable error) {
                                    Logc.e("小循环发送数据 失败" + (error == null ? "null" : error.getMessage()));
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                // Encoding failures reach onProtocolError; all other
                                                // failures reach onFailed.
                                                if (error instanceof EncodeException) {
                                                    callback.onProtocolError(error);
                                                } else {
                                                    callback.onFailed(error);
                                                }
                                            }
                                        }
                                    });
                                    // A UDP send failure drops back to server mode, which also
                                    // wakes the polling thread.
                                    switchMode(false);
                                }
                            }
                    );
                } catch (Exception e) {

                    // Synchronous exceptions, for example from the converter or a null user key,
                    // are reported as failures and also force server mode.
                    Logc.e("小循环发送数据 失败", e.toString());
                    final Exception ex = e;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onFailed(ex);

                        }
                    });
                    switchMode(false);
                }
            } else {//②大循环发送
                Logc.i("大循环发送数据");
                PacketDataBean packet = new PacketDataBean();
                packet.setJson(response);
                if (device != null) {
                    packet.setDeviceType((short) device.getDeviceTypeId());
                    packet.setDeviceSubType((byte) device.getDeviceSubtypeId());
                    packet.setDeviceMac(device.getMacAddress());
                }

                // Server route: the JSON goes to DeviceApi.setConfig for this device id. Code 0
                // means success, and any other code fails with the server's message. Unlike the
                // UDP route, these callbacks are not reposted to the main thread.
                DeviceApi.getInstance().setConfig(device.getDeviceId(), "4", response).subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        handleResult(stringApiResult);
                    }

                    public void handleResult(ApiResult<String> stringApiResult) {
                        // A null result produces no callback at all.
                        if (stringApiResult != null && callback != null) {
                            ApiResult<String> result = stringApiResult;
                            if (result.getCode() == 0) {
                                Logc.i("大循环发送数据 成功");
                                callback.onSucess();
                            } else {
                                Logc.e("大循环发送数据 失败");
                                callback.onFailed(new Exception(result.getMsg()));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Transport errors are logged and passed to onFailed unchanged.
                        Logc.e("大循环发送数据 失败");
                        ThrowableExtension.printStackTrace(throwable);
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread responseTimeout ms after the latest timed send and unmutes the
     * listener.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            notifyBusy(false);
        }
    };

    private void resetTimeout() {
        // Removing first keeps a single unmute pending at a time.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, responseTimeout);
    }

    /**
     * 同步设备配置状态
     */
    public void syncDeviceState() {
        // Polled when configEnabled. Code 0 sends the data, re-serialized as JSON, to
        // dispatchConfig, and code 100022000 pauses with the data as the message. Other codes are
        // ignored, and errors only print a stack trace.
        if (device != null) {
            DeviceApi.getInstance().getConfig(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> objectApiResult) {
                    handleResult(objectApiResult);
                }

                public void handleResult(ApiResult<Object> objectApiResult) {
                    if (objectApiResult != null) {
                        if (objectApiResult.getCode() == 0) {
                            if (listener != null) {
                                listener.dispatchConfig(GsonUtil.getInstance().toJson(objectApiResult.getData()));
                            }
                        } else if (objectApiResult.getCode() == 100022000) {
                            pauseWithError(objectApiResult.getData() != null ? objectApiResult.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable throwable) {
                    ThrowableExtension.printStackTrace(throwable);
                }
            });
        }
    }

    private void refreshDeviceInfo() {
        if (device != null) {
            DeviceApi.getInstance().getDeviceInfo(device.getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
                @Override
                public void call(ApiResult<DeviceBean> apiResult) {
                    handleResult(apiResult);
                }

                public void handleResult(ApiResult<DeviceBean> apiResult) {
                    if (apiResult != null) {
                        ApiResult<DeviceBean> result = apiResult;
                        if (result.getCode() != 0) {
                            if (result.getCode() == 100022000) {
                                pauseWithError(result.getData() == null ? null : result.getData().toString());
                            }
                            return;
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable throwable) {
                    ThrowableExtension.printStackTrace(throwable);
                }
            });
        }
    }

    /**
     * get故障数据
     */
    public void fetchRunData() {
        // Fetches getErrorData and is polled when errorEnabled. Code 0 sends the data as JSON to
        // dispatchEvent, and code 100022000 pauses; errors only print a stack trace.
        if (device != null) {
            DeviceApi.getInstance().getErrorData(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> objApiResult) {
                    handleResult(objApiResult);
                }

                public void handleResult(ApiResult<Object> objApiResult) {
                    if (objApiResult != null) {
                        if (objApiResult.getCode() == 0) {
                            if (listener != null) {
                                listener.dispatchEvent(GsonUtil.getInstance().toJson(objApiResult.getData()));
                            }
                        } else if (objApiResult.getCode() == 100022000) {
                            pauseWithError(objApiResult.getData() != null ? objApiResult.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable throwable) {
                    ThrowableExtension.printStackTrace(throwable);
                }
            });
        }
    }

    /**
     * get运行数据及在线状态
     */
    public void fetchOnlineStatus() {
        // Polled when runEnabled, and also called from onRunReceive while the device is marked
        // offline. Code 0 means the server sees the device. The status moves from OFFLINE to
        // SERVER_ONLINE, and dispatchDeviceStatus fires only on that transition. onStatusChanged
        // and dispatchRunData fire on every success.
        if (device != null) {
            DeviceApi.getInstance().getRunStatus(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
                @Override
                public void call(ApiResult<Object> objApiResult) {
                    handleResult(objApiResult);
                }

                public void handleResult(ApiResult<Object> objApiResult) {
                    if (objApiResult != null) {
                        if (objApiResult.getCode() == 0) {
                            if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                if (listener != null) {
                                    listener.dispatchDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                                }
                            }
                            if (listener != null) {
                                listener.onStatusChanged(DeviceStatusEnum.SERVER_ONLINE);
                            }
                            if (listener != null) {
                                listener.dispatchRunData(GsonUtil.getInstance().toJson(objApiResult.getData()));
                            }
                        } else if (objApiResult.getCode() == 100022006) {
                            // Code 100022006 marks the device OFFLINE, dispatching the status
                            // change only on transition and onStatusChanged every time.
                            Logc.w(device.getMacAddress() + " 大循环离线" + " onUpdateInView:" + listener + " onlineStatus:" + device.getOnlineStatus());
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (listener != null) {
                                    listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }
                            }
                            if (listener != null) {
                                listener.onStatusChanged(DeviceStatusEnum.OFFLINE);
                            }
                        } else if (objApiResult.getCode() == 100022000) {
                            pauseWithError(objApiResult.getData() != null ? objApiResult.getData().toString() : null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                // Every error goes to dispatchError. An UnknownHostException also marks the device
                // offline, while a ServerException only has its code and message printed.
                public void handleError(Throwable throwable) {
                    ThrowableExtension.printStackTrace(throwable);
                    if (listener != null) {
                        listener.dispatchError(throwable);
                    }
                    if (throwable instanceof UnknownHostException) {

                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (listener != null) {
                                listener.dispatchDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                    } else if (throwable instanceof ServerException) {
                        ServerException qe = (ServerException) throwable;
                        int code = qe.getErrCode();
                        String msg = qe.getMessage();
                        System.out.println("########## code:" + code + " msg:" + msg);
                    }
                }
            });
        }

    }

    /**
     * Sets paused, so the polling thread blocks and the receive callbacks go quiet until
     * startStatusThread clears it, and passes the server's data to dispatchMessage.
     */
    private void pauseWithError(String json) {
        paused = true;
        if (listener != null) {
            listener.dispatchMessage(json);
        }
    }

    // ############### 大小循环切换 ############### //
    private void switchMode(boolean isUdp) {
        // Sets the mode first, then wakes the polling thread, either by interrupting an existing
        // notifier or by starting one. The notifier holds lock, calls notifyAll and waits again;
        // each interrupt makes it loop and notify once more. Once running is false, it exits right
        // after its next notify.
        udpMode = isUdp;
        if (switchModeThread != null) {
            switchModeThread.interrupt();
        } else {
            switchModeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            Logc.d("#########switchMode# " + ByteUtils.getCurrentTime());
                            if (!running) {
                                break;
                            }
                            try {
                                // Interrupts from later switchMode calls end this wait and lead to
                                // another notifyAll.
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getCurrentTime());
            switchModeThread.start();
        }
    }


    /**
     * 获取设备[配置方案]
     */
    public String getConfigJson2() {
        String warn = null;
        // Returns ProtocolManager's config JSON for the product, or null when there is no device
        // or device code.
        if (device != null && device.getDeviceCode() != null) {
            warn = ProtocolManager.getInstance().getConfigJson(device.getProductId());
            if (TextUtils.isEmpty(warn)) {

            }
        }
        return warn;
    }

    /**
     * 获取设备[配置方案]
     */
    public String getProtocolJson() {
        String warn = null;
        // Yields the same value as getConfigJson2 for the same device.
        if (device != null && device.getDeviceCode() != null) {
            warn = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        }
        return warn;
    }

    /**
     * 获取设备配置信息
     */
    public DeviceConfigBean getDeviceConfig() {
        // Null until loadDeviceConfig's request succeeds and its value parses.
        return deviceConfig;
    }

    /**
     * 加载设备的配置信息
     */
    private void loadDeviceConfig(int productId) {
        // Parses the product's value into DeviceConfigBean and derives the flags. Each data field
        // equal to 0 enables its poll and callback, and a datatype of 1 disables sending. Example:
        // configdata 0, rundata 1, errordata 0 and datatype 1 enable config and error polling and
        // disable run polling. The handler then returns before registerDevice, so the device never
        // joins the UDP manager.
        DeviceApi.getInstance().getDigital(String.valueOf(productId))
                .subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean digitalBean) {
                        handleDigital(digitalBean);
                    }

                    public void handleDigital(DigitalBean digitalBean) {
                        if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                            String value = digitalBean.getValue();
                            deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                            if (deviceConfig != null) {
                                DeviceConfigBean.DevicedataBean data = deviceConfig.getDevicedata();
                                if (data != null) {
                                    configEnabled = data.getConfigdata() == 0;
                                    runEnabled = data.getRundata() == 0;
                                    errorEnabled = data.getErrordata() == 0;
                                    sendEnabled = data.getDatatype() == 1 ? false : true;
                                    if (!sendEnabled) return;
                                }
                            }
                        }
                        // Reached when the config is missing, empty or allows sending; a failed
                        // request also registers, with all flags left at their defaults.
                        registerDevice();
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        registerDevice();
                    }
                });
    }

    /**
     * 加载协议
     */
    private void loadProtocol(DeviceBean device) {
        if (device == null) return;
        int productId = device.getProductId();
        // The product's stored protocol date goes with the request; a non-null reply is loaded
        // into ProtocolManager.
        String date = ProtocolManager.getInstance().getProtocolDate(AppDelegate.getAppContext(),
                device.getProductId());

        DeviceApi.getInstance().getProtocolList(String.valueOf(productId), date, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleProtocol(s);
                    }

                    public void handleProtocol(String json) {
                        if (json != null) {
                            ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(),
                                    json);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        if (throwable != null) {
                            ThrowableExtension.printStackTrace(throwable);
                        }
                        // A failed protocol download turns auto-connect off, so from then on
                        // registerDevice does nothing and sends use only the server route.
                        autoConnect = false;
                    }
                });
    }


    @Override
    public void onConfigReceive(byte[] bytes, String json) {
        // Each receive callback is gated by its own switch (config, run, error) and paused. The
        // converter, when present, replaces the JSON passed in with its decoding of the raw bytes.
        if (configEnabled && !paused) {
            if (dataConverter != null) {
                json = dataConverter.decodeConfig(bytes);
            }
            Logc.d(this.getClass().getSimpleName(), "onConfigReceive:" + json);
            if (listener != null) {
                listener.dispatchConfig(json);
            }
        }
    }

    @Override
    public void onRunReceive(byte[] bytes, String json) {
        if (runEnabled && !paused) {
            if (dataConverter != null) {
                json = dataConverter.decodeRun(bytes);
            }
            Logc.d(this.getClass().getSimpleName(), "onRunReceive:" + json);
            if (listener != null) {
                listener.dispatchRunData(json);
            }

            // A run packet from a device marked offline triggers a server status fetch, which
            // moves the device to SERVER_ONLINE if the server answers with code 0.
            if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                fetchOnlineStatus();
            }
        }
    }

    @Override
    public void onErrorReceive(byte[] bytes, String json) {
        // Gated by errorEnabled and paused; unlike run data, error data never triggers a status
        // fetch.
        if (errorEnabled && !paused) {
            if (dataConverter != null) {
                json = dataConverter.decodeError(bytes);
            }
            Logc.d(this.getClass().getSimpleName(), "onErrorReceive:" + json);

            if (listener != null) {
                listener.dispatchEvent(json);
            }
        }
    }

    @Override
    public void onStatusChanged(boolean isOnline, String macAddress) {
        // Events for other devices are ignored, and the MAC comparison is case-insensitive.
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        if (device.getMacAddress().equalsIgnoreCase(macAddress)) {
            Logc.e("[" + macAddress + (isOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + udpMode);

            // Switches only on a change. Coming online over UDP while in server mode reports
            // UDP_ONLINE and stops server polling. Going offline while in UDP mode resumes
            // polling. Repeated events in the same state do nothing.
            if (isOnline) {
                if (!udpMode) {
                    Logc.i("#### 切换成小循环");
                    if (listener != null) {
                        listener.onStatusChanged(DeviceStatusEnum.UDP_ONLINE);
                    }
                    switchMode(true);
                }
            } else {
                if (udpMode) {
                    Logc.i("#### 切换大循环");
                    switchMode(false);
                }
            }

        }
    }

    @Override
    public String getMacAddress() {
        // Null when init received no device.
        return device == null ? null : device.getMacAddress();
    }
}
