/*
 * Binds one device, taken from a BleConfig, to a BLE connection and a view listener. If the config
 * carries a DataConverter, onCreate builds the BleControlManager at once. Otherwise it first
 * fetches the device's protocol from the server and builds the manager once that has loaded;
 * commands sent before then are logged and dropped. Public send overloads pass packets to a
 * DeviceManager, which is given the PacketSender field; that field's sendPacket calls the private
 * send, which talks to the manager. Events from the manager arrive through the DeviceEventCallback
 * methods, are filtered by MAC where relevant and are forwarded to the OnUpdateBleDataInView
 * listener, and a static set of live delegates decides when onDestroy disconnects.
 */
package com.calsalio.open.lib.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.callback.ICtrlCallback;
import com.calsalio.open.lib.callback.OnUpdateBleDataInView;
import com.calsalio.open.lib.control.bean.SendPacketData;
import com.calsalio.open.lib.control.callback.CmdCallback;
import com.calsalio.open.lib.control.callback.DataConverter2;
import com.calsalio.open.lib.control.callback.PacketSender;
import com.calsalio.open.lib.control.manager.BleControlManager;
import com.calsalio.open.lib.control.manager.BleStatusEnum;
import com.calsalio.open.lib.control.manager.DeviceManager;
import com.calsalio.open.lib.control.manager.callback.DeviceEventCallback;
import com.calsalio.open.lib.model.BleConfig;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 蓝牙通讯代理类
 */
public class BleControlDelegate implements DeviceEventCallback {
    //当前设备实体
    private DeviceBean device = null;
    //设备数据管理类
    private DeviceManager deviceSendDataStrategy;
    //更新view中的数据
    private OnUpdateBleDataInView onUpdateBleDataInView;
    //管理类
    private BleControlManager bluetoothDeviceStateManager;
    //数据转换器
    private DataConverter2 dataConverter;
    //刷新间隔，默认5000ms
    private int intervalUpdateViewDelay = 5000;
    /**
     * Main-thread Handler used both for delivering command results to ICtrlCallback and for the
     * timer that reopens view updates.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    private BleConfig config;

    //当所有代理类都退出时，执行disconnect
    private static Set<BleControlDelegate> delegateSets = new HashSet<>();

    /**
     * Holds the pending request from getProtocolData so onDestroy can unsubscribe it; stays null
     * when a DataConverter was supplied.
     */
    private Subscription protocolSubscription;

    /**
     * Until this runs, device is null, so every send reports "device is null."; the DeviceManager
     * is created last, after the protocol request or the manager setup has been started.
     */
    public void onCreate(BleConfig config1) {
        Logc.i("### Delegate..实例化对象 " + this);
        device = config1.getDeviceBean();
        dataConverter = config1.getDataConverter();
        if (TextUtils.isEmpty(device.getMacAddress())) {
            throw new IllegalArgumentException("bluetooth mac  can't be null!");
        }
        // Registered only after the MAC check passes, so an onCreate that throws never counts
        // toward the live set; with no equals override, each instance counts once by identity.
        delegateSets.add(this);

        // getProtocolData later sets the data version on this stored config before passing it to
        // onBleInit.
        config = config1.clone();
        // Without a converter the manager is only built after the server protocol loads; with one,
        // it is built immediately and no request is made.
        if (dataConverter == null)
            getProtocolData(device);
        else
            onBleInit(config);

        deviceSendDataStrategy = new DeviceManager(iSendDataStrategyCb);
    }

    /**
     * Registers this delegate as a manager callback so its DeviceEventCallback methods receive
     * connection events.
     */
    private void onBleInit(BleConfig config1) {
        bluetoothDeviceStateManager = new BleControlManager();
        bluetoothDeviceStateManager.configure(config1);
        bluetoothDeviceStateManager.addCallback(this);
    }

    /**
     * Cancels any pending protocol request and detaches from the manager; disconnect runs only
     * when the static set becomes empty, through this delegate's own manager. With two delegates
     * alive, destroying the first leaves the connection up and destroying the second disconnects.
     */
    public void onDestroy() {
        if (protocolSubscription != null) {
            protocolSubscription.unsubscribe();
        }
        delegateSets.remove(this);
        if (bluetoothDeviceStateManager != null) {
            bluetoothDeviceStateManager.removeCallback(this);
        }
        if (delegateSets.isEmpty()) {
            if (bluetoothDeviceStateManager != null) {
                bluetoothDeviceStateManager.disconnect();
            }
        }
    }

    /**
     * Returns false while the manager has not been built, which includes the time a protocol
     * request is still pending.
     */
    public boolean getConnected() {
        if (bluetoothDeviceStateManager != null) {
            return bluetoothDeviceStateManager.isConnected();
        }
        return false;
    }

    private void setUpdateViewStatus(boolean b) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.setUpdateViewStatus(b);
        }
    }

    //发送指令
    public synchronized void send(String json, int cmd, final ICtrlCallback callback) {
        send(json, cmd, callback, false);
    }

    //发送指令
    public synchronized void send(String json, int cmd, final ICtrlCallback callback, boolean bUpdateViewDelay) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        // The callback is dereferenced on these failure paths, so the public overloads need a
        // non-null one; only the private send checks it for null.
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }

        if (bUpdateViewDelay) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        // Only the raw JSON and the command type are packed here; conversion to the wire object
        // happens later in the private send.
        SendPacketData sendPacket = new SendPacketData(json, callback)
                .setType(cmd);
        deviceSendDataStrategy.send(sendPacket);
    }

        //发送指令
    public synchronized void send(Map map, int cmd, final ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        // The map is serialized with Gson and sent without the view delay; for example, a map
        // {mode=1} becomes {"mode":1}.
        String json = GsonUtil.getInstance().toJson(map);
        send(json, cmd, callback);
    }

    //发送指令
    public synchronized <T> void send(int cmd, T object, final ICtrlCallback callback, boolean bUpdateViewDelay) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (bUpdateViewDelay) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        SendPacketData sendPacket = new SendPacketData(null, callback)
                .setType(cmd)
                .setData(object);
        deviceSendDataStrategy.send(sendPacket);
    }

    //通过json来构造指令
    private void send(SendPacketData sendPacketData) {
        // Reached through iSendDataStrategyCb when the DeviceManager dispatches a packet. It sends
        // the packet's data if that is set; otherwise the JSON as converted by the DataConverter;
        // otherwise, with no converter, the JSON string itself.
        if (null != sendPacketData) {
            String json = sendPacketData.getJson();
            final ICtrlCallback callback = sendPacketData.getCallback();
            if (device == null) {
                if (callback != null) callback.onFailed(new Exception("device is null."));
                return;
            }

            Object object = sendPacketData.getData();
            if (object == null) {
                if (dataConverter != null) {
                    object = dataConverter.convert(json);
                } else {
                    object = json;
                }

            }

            try {
                // Before the manager exists, for example while the protocol request is pending,
                // the command is logged and dropped without calling the callback.
                if(bluetoothDeviceStateManager == null){
                    Logc.i("Should not control before init completely!");
                    return;
                }
                // Results are posted to the main thread, where an EncodeException is reported as a
                // protocol error and any other Throwable as a failure. An exception thrown by
                // sendCommand itself is only printed, and the callback is not called.
                bluetoothDeviceStateManager.sendCommand(sendPacketData.getType(), object, device.getMacAddress(), new CmdCallback() {
                    @Override
                    public void onSuccess(int cmdCode, Object data) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSucess();
                                }
                                Logc.i("onSendSuccess");
                            }
                        });
                    }

                    @Override
                    public void onError(int cmdCode, Object data, final Throwable throwable) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    if (throwable instanceof EncodeException) {
                                        callback.onProtocolError(throwable);
                                    } else {
                                        callback.onFailed(throwable);
                                    }
                                }
                                Logc.i("onSendFailed:" + String.valueOf(throwable));
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridge given to DeviceManager in onCreate; each sendPacket call is routed into the private
     * send above.
     */
    PacketSender iSendDataStrategyCb = new PacketSender<SendPacketData>() {
        @Override
        public void sendPacket(SendPacketData command) {
            send(command);
        }
    };


    //延时关闭更新view开关，默认为5秒
    private void postUpdateViewDelay() {
        // Removing the pending Runnable first restarts the window instead of stacking timers:
        // sends at 0 ms and 3000 ms reopen updates at 8000 ms, not at 5000 ms.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    private void getProtocolData(final DeviceBean device) {
        // Requests the product's protocol list, passing the date ProtocolManager reports for this
        // device. A non-empty reply is loaded as the protocol; an empty one falls back to
        // ProtocolManager's stored protocol for the product id.
        final String date = ProtocolManager.getInstance().getProtocolDate(AppDelegate.getAppContext(), device);
        Observable<String> observable = DeviceApi.getInstance()
                .getProtocolList(String.valueOf(device.getProductId()), date, 0);
        rx.functions.Action1<String> action1 = new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                handleProtocol(s);
            }

            public void handleProtocol(String jsonStr) {
                ProtocolDataModel dataModel;
                if (!StringUtils.isNull(jsonStr)) {
                    dataModel = ProtocolManager.getInstance().loadFromJson(AppDelegate.getAppContext(), jsonStr);
                } else {
                    dataModel = ProtocolManager.getInstance().getProtocolByProductId(AppDelegate.getAppContext(), device.getProductId());
                }

                //更新config属性
                String configJson = ProtocolManager.getInstance().getDeviceJson(device.getProductId(), (short) 64);
                // The config JSON goes to the view even when no protocol list was found; it and
                // the errors below only reach a listener set before this response arrives.
                if (!TextUtils.isEmpty(configJson) && onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateConfig(configJson);
                }

                // The manager is built only when at least one ProtocolBean exists, and the first
                // entry's productVersion becomes the config's data version; otherwise the view
                // gets "no xml protocol!" and bluetoothDeviceStateManager stays null.
                if (dataModel != null) {
                    List<ProtocolBean> list = dataModel.getList();
                    if (list != null && list.size() > 0) {
                        config.setDataVersion(list.get(0).getProductVersion());
                        onBleInit(config);
                    } else if (null != onUpdateBleDataInView) {
                        onUpdateBleDataInView.updateDeviceError("no xml protocol!");
                    }
                } else if (null != onUpdateBleDataInView) {
                    onUpdateBleDataInView.updateDeviceError("no xml protocol!");
                }
            }
        };

        // A failed request does not try the stored protocol: it only logs and reports the
        // throwable's message, leaving the manager unbuilt.
        rx.functions.Action1<Throwable> action2 = new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                Logc.e("==" + throwable.getMessage() + "," + throwable.getCause());
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceError(throwable.getMessage());
                }
            }
        };
        protocolSubscription = observable.subscribe(action1, action2);
    }

    /**
     * 在线/离线通知
     *
     * @param isOnline true 为在线
     * @param mac
     */
    @Override
    public void onDeviceOnlineListener(boolean isOnline, String mac) {
        // Events for other devices are ignored; the MAC comparison ignores case, so "aa:bb:cc"
        // matches "AA:BB:CC".
        if (TextUtils.isEmpty(mac)) return;
        if (!device.getMacAddress().equalsIgnoreCase(mac)) {
            return;
        }
        Logc.e("[" + mac + (isOnline ? "] 设备在线" : "]sheb离线"));
        if (isOnline && onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.ONLINE);
        } else if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.OFFLINE);

        }
    }


    /**
     * 重连通知
     *
     * @param mac
     */
    @Override
    public void onDeviceReconnect(String mac) {
        if (TextUtils.isEmpty(mac)) return;
        if (!device.getMacAddress().equalsIgnoreCase(mac)) {
            return;
        }
        if (onUpdateBleDataInView != null) {
            Logc.e("[" + mac + ":重连]");
            onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.RECONNECT);
        }
    }

    /**
     * 蓝牙mac地址，必须是当前设备的mac
     *
     * @return
     */
    @Override
    public String getTargetDeviceMacAddress() {
        // Null until onCreate has set the device.
        return device == null ? null : device.getMacAddress();
    }

    //底层指令回调
    @Override
    public void onReceive(int cmd, byte[] data, String json) {
        // JSON wins over raw bytes when both are present; the bytes are cloned so the view
        // receives its own array while the post waits on the main thread.
        if (onUpdateBleDataInView != null) {
            if (!TextUtils.isEmpty(json)) {
                onUpdateBleDataInView.updateJson(cmd, json);
            } else if (data != null) {
                onUpdateBleDataInView.updateData(cmd, data.clone());
            }
        }
    }

    @Override
    public void onDeviceError(String error) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceError(error);
        }
    }

    @Override
    public void onDeviceReady(String mac) {
        if (onUpdateBleDataInView != null) onUpdateBleDataInView.updateDeviceReady(mac);
    }

    @Override
    //电量
    public void onPower(int quantity) {
        if (onUpdateBleDataInView != null) onUpdateBleDataInView.updateDevicePower(quantity);
    }

    /**
     * Can be set before or after onCreate, but events and protocol results that arrive while it is
     * null are dropped.
     */
    public void setOnUpdateBleDataInView(OnUpdateBleDataInView onUpdateBleDataInView) {
        this.onUpdateBleDataInView = onUpdateBleDataInView;
    }

}
