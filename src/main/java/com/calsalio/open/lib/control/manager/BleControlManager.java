/*
 * Drives one Bluetooth device through the shared BluetoothDeviceManager. configure copies the
 * device's identity from the config's device bean and calls connect, which builds a monitored
 * device state that subscribes to command 41025 for data and 1011 for battery before monitoring
 * begins. sendCommand and sendRawCommand register a CmdCallback and pass a CmdInfo to execute,
 * which encodes String parameters through the protocol and reads commands 1011–1020 while writing
 * all others. Replies reach dataCallback, which decodes raw bytes to JSON, dispatches them to the
 * base class listeners and then completes pending callbacks matched by command number. Connection
 * events arrive through the IDeviceConnectCallback methods, which update connected and forward
 * online state.
 */
package com.calsalio.open.lib.control.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.control.callback.CmdCallback;
import com.calsalio.open.lib.control.manager.base.BaseControlManager;
import com.calsalio.open.lib.model.BleConfig;
import com.calsalio.open.lib.utils.Utils;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.util.ArrayList;
import java.util.Iterator;

public class BleControlManager extends BaseControlManager implements IDeviceConnectCallback {
    private BluetoothDeviceManager deviceManager;
    /**
     * Empty until connect runs; execute fails every command while it is empty, and the connection
     * handlers use it as the device to disconnect.
     */
    private String mac = "";
    private BleConfig config;
    private boolean connected;
    /**
     * Pending command callbacks; each is removed on its first matching success or failure, so it
     * is notified at most once.
     */
    private ArrayList<CmdCallback> callbacks = new ArrayList<>();

    public boolean isConnected() {
        return connected;
    }

    public BleControlManager() {
        deviceManager = BluetoothDeviceManager.getInstance();
    }

    public void connect() {
        // configure must have stored a valid config first, otherwise connect throws before
        // touching the device manager.
        if (config == null || !config.checkValidity()) {
            throw new IllegalArgumentException("try a invalid config !");
        }
        mac = config.getMac();
        // Registers this object as the connect callback, so connection events come back to the
        // onConnect, onDenied, onDisconnect, onReconnect and onReady methods below.
        BluetoothDeviceState state = new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(config.getMac()).setMaxReconnectTimes(config.getMaxReconnect()))
                .setConnectCallback(this)
                .setConnectStatusCallback(config.getConnectStatusCallback());

        //订阅通知
        CmdInfo info = new CmdInfo().setMac(config.getMac());
        // Data notifications share dataCallback with sent commands, so they are decoded and
        // dispatched the same way.
        info.setBleTaskCallback(dataCallback);
        info.setCmd(41025);
        state.getBaseBluetoothDevice().subscribe(info);
        //订阅电量
        CmdInfo batteryinfo = new CmdInfo().setMac(config.getMac());
        batteryinfo.setBleTaskCallback(batteryCallback);
        batteryinfo.setCmd(1011);
        state.getBaseBluetoothDevice().subscribe(batteryinfo);
        //开始监听连接
        deviceManager.monitor(state);
    }

    public void configure(BleConfig config) {
        try {
            this.config = config;
            // The mac, type and subtype in the given config are overwritten from the device bean,
            // with narrowing casts; for example, a subtype id of 300 becomes the byte 44.
            this.config.setMac(config.getDeviceBean().getMacAddress());
            this.config.setDeviceType((short) config.getDeviceBean().getDeviceTypeId());
            this.config.setDeviceSubType((byte) config.getDeviceBean().getDeviceSubtypeId());
            connect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the IllegalArgumentException thrown by connect, is printed
            // and then rethrown unchanged to the caller.
            throw sneakyThrow(e);
        }
    }

    public void disconnect() {
        try {
            // Failures while disconnecting are printed and swallowed.
            disconnectDevice(mac);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 发送特征指令，如蓝牙相关的，与JSON无关的指令
     *
     * @param eventId  事件 ID
     * @param byteCmd  指令
     * @param deviceId 设备号
     * @param callback 回调
     */
    public void sendRawCommand(String deviceId, int eventId, byte[] byteCmd, CmdCallback callback) {
        // Unlike sendCommand, this does not set the callback's cmd, so the callback is matched to
        // replies only by the cmd it already holds.
        addCallback(callback);
        CmdInfo info = new CmdInfo(dataCallback);
        info.setCmd(eventId);
        info.setSendParameter(byteCmd);
        info.setMac(deviceId);
        execute(info);
    }

    private void addCallback(CmdCallback callback) {
        // Null callbacks and ones already present (by equals) are skipped, so registering the same
        // callback twice still completes it once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * 发送指令
     *
     * @param eventId  事件 ID
     * @param cmd      指令
     * @param deviceId 设备号
     * @param callback 回调
     */
    public <T> void sendCommand(int eventId, T cmd, String deviceId, final CmdCallback callback) {
        addCallback(callback);
        CmdInfo info = new CmdInfo(dataCallback);
        info.setCmd(eventId);
        if (callback != null) {
            // Setting cmd is what lets onFailure and onDataReceived match this callback to the
            // reply.
            callback.setCmd(eventId);
        }
        if (eventId == 49) {
            info.setReceivePacket(cmd);
        }
        // A String cmd is later encoded to bytes in execute; other types are left as they are.
        info.setSendParameter(cmd);
        info.setMac(deviceId);
        execute(info);
    }


    public void dispatchResponse(CmdInfo info) {
        if (info == null) {
            return;
        }

        final int eventId = info.getCmd();

        switch (eventId) {
            // These cases read the receive packet as a byte array.
            case 1011:
                // The reply bytes are read as one hex number and passed on in decimal, e.g. {0x00,
                // 0x64} gives "0064", then 100, then "100". The case returns, so the generic
                // notify below does not run for 1011.
                notifyResponse(eventId, mac, info.getRawData(), String.valueOf(Integer.parseInt(HexUtil.encodeHexStr((byte[]) info.getReceivePacket()), 16)));
                return;
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
                // For 1012–1020 the reply bytes are hex-encoded and passed through
                // ConvertUtil.convertHexToString, and no raw data is forwarded.
                notifyResponse(eventId, mac, null, ConvertUtil.convertHexToString(HexUtil.encodeHexStr((byte[]) info.getReceivePacket())));
                return;
            default:
                break;
        }
        // For other commands the receive packet is a String only when onDataReceived decoded it
        // into JSON; otherwise listeners get the raw bytes with null JSON.
        if (info.getReceivePacket() instanceof String) {
            notifyResponse(eventId, mac, info.getRawData(), (String) info.getReceivePacket());
        } else {
            notifyResponse(eventId, mac, info.getRawData(), null);
        }
    }


    /**
     * Uses the reply's raw bytes as the body and narrows the command to a short, so 41025 becomes
     * -24511. Unlike buildJsonPacket, it needs config to be non-null.
     */
    public PacketDataBean buildPacket(String deviceId, CmdInfo packet) {
        PacketDataBean packetBean = new PacketDataBean();
        packetBean.setBody(packet.getRawData());
        packetBean.setCommand((short) packet.getCmd());
        packetBean.setDeviceMac(deviceId);
        packetBean.setDeviceType(config.getDeviceType());
        packetBean.setDeviceSubType(config.getDeviceSubType());
        packetBean.setDataVersion(config.getDataVersion());

        return packetBean;
    }


    private IBleCallback<CmdInfo> dataCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int code) {
            onDataReceived(cmdInfo, code);
        }

        @Override
        public void onFailure(BleException e) {
            // The exception's tag carries the failed CmdInfo; execute attaches it to the failures
            // it raises itself.
            CmdInfo cmdInfo = (CmdInfo) e.getTag();
            for (CmdCallback callback : callbacks) {
                if (callback.getCmd() == cmdInfo.getCmd()) {
                    callback.onError(callback.getCmd(), cmdInfo, new Throwable(e.getDescription()));
                    // Only the first callback with a matching cmd is failed and removed; the break
                    // also ends the for-each loop right after removing from the list it is
                    // iterating.
                    callbacks.remove(callback);
                    break;
                }
            }
        }

        public void onDataReceived(CmdInfo info, int code) {
            if (info != null) {
                try {
                    // The protocol decoder is tried first when it is loaded and raw data exists,
                    // and the config's data converter is the fallback; if neither applies, the
                    // receive packet stays as the device layer set it.
                    if (ProtocolManager.getInstance().isLoad() && info.getRawData() != null) {
                        String packetJson = ProtocolManager.getInstance().decode(buildPacket(mac, info));
                        info.setReceivePacket(packetJson);
                        Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + packetJson);
                    } else if (config.getDataConverter() != null) {
                        String packetJson = config.getDataConverter().convert(info.getCmd(), info.getRawData());
                        info.setReceivePacket(packetJson);
                        Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + packetJson);
                    }
                } catch (Exception e) {
                    // A decoding error is only printed, and the reply is still dispatched and
                    // completes its callbacks.
                    e.printStackTrace();
                }
                // Listeners are notified before the pending callbacks are completed.
                dispatchResponse(info);

                // a callback matches the same cmd or the cmd offset by 0xA000
                Iterator<CmdCallback> ite = callbacks.iterator();
                while (ite.hasNext()) {
                    CmdCallback callback = ite.next();
                    // Unlike onFailure, every matching callback is completed and removed, through
                    // the iterator so removal does not disturb the loop; for example, a callback
                    // holding cmd 1 matches a reply with cmd 40961.
                    if ((Math.abs(callback.getCmd() - info.getCmd()) == 40960) || callback.getCmd() == info.getCmd()) {
                        // Callbacks receive the raw bytes, not the decoded JSON.
                        callback.onSuccess(callback.getCmd(), info.getRawData());
                        ite.remove();
                    }
                }
            }
        }


    };

    public void execute(CmdInfo cmdInfo) {
        try {
            if (cmdInfo == null) {
                // Thrown so the catch below rethrows it to the caller unchanged.
                throw new Exception("cmdInfo can't be null !");
            }
            if (TextUtils.isEmpty(mac)) {
                // The failure goes through the command's own callback with the CmdInfo as tag, not
                // as an exception, so the callback must already be set.
                cmdInfo.getBleTaskCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "mac can`t be null!").setTag(cmdInfo));
                return;
            }
            Object obj = cmdInfo.getSendParameter();
            // A String parameter is JSON. It is encoded through the protocol into the command's
            // bytes (a hex string, turned into bytes), which replace the parameter before sending.
            if (obj instanceof String) {
                if (!ProtocolManager.getInstance().isLoad()) {
                    cmdInfo.getBleTaskCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "ProtocolManager is not init...").setTag(cmdInfo));
                    return;
                }
                // The event id is narrowed to a short for the protocol packet.
                short cmd = (short) cmdInfo.getCmd();
                PacketDataBean packetModel = buildJsonPacket(mac, (String) cmdInfo.getSendParameter(), cmd);
                String rawCmd = ProtocolManager.getInstance().encode(packetModel);
                cmdInfo.setSendParameter(Utils.hexString2Bytes(rawCmd));
            }
            // A limit of 0 or less leaves the CmdInfo's own limit time unchanged.
            if (config.getOperationTime() > 0) {
                cmdInfo.setLimitTime(config.getOperationTime());
            }
            // Commands 1011–1020 are read from the device; every other command is written.
            switch (cmdInfo.getCmd()) {
                case 1011:
                case 1012:
                case 1013:
                case 1014:
                case 1015:
                case 1016:
                case 1017:
                case 1018:
                case 1019:
                case 1020:
                    deviceManager.read(cmdInfo);
                    break;
                default:
                    deviceManager.write(cmdInfo);
                    break;
            }

        } catch (Exception e) {
            // Any exception, checked ones included, reaches the caller unchanged even though
            // execute declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * With no config, an empty packet bean is returned and none of the arguments are stored.
     */
    public PacketDataBean buildJsonPacket(String deviceId, String sendJson, short cmd) {
        PacketDataBean packetDataBean = new PacketDataBean();
        if (config != null) {
            packetDataBean.setJson(sendJson);
            packetDataBean.setCommand(cmd);
            packetDataBean.setDeviceMac(deviceId);
            packetDataBean.setDeviceType(config.getDeviceType());
            packetDataBean.setDeviceSubType(config.getDeviceSubType());
            packetDataBean.setDataVersion(config.getDataVersion());
        }
        return packetDataBean;
    }

    public void disconnectDevice(String mac) {
        deviceManager.disconnect(mac);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        connected = true;
        notifyOnlineState(true, gatt.getDevice().getAddress());
    }

    @Override
    public void onConnectFailure(BleException exception) {
        // Disconnects the stored mac and reports the config's mac as offline.
        connected = false;
        disconnectDevice(mac);
        notifyOnlineState(false, config.getMac());
    }

    @Override
    public void onDenied(String mac) {
        // notifyDenied receives both the stored mac and the mac reported by the callback.
        connected = false;
        disconnectDevice(this.mac);
        notifyDenied(this.mac, mac);
    }

    @Override
    public void onDisconnect(String mac) {
        connected = false;
        // Uses the reported mac both to disconnect and to report the device offline.
        disconnectDevice(mac);
        notifyOnlineState(false, mac);
    }

    @Override
    public void onReconnect(String mac) {
        // Disconnects the stored mac but announces the reconnect for the reported mac.
        connected = false;
        disconnectDevice(this.mac);
        notifyReconnect(mac);
    }

    @Override
    public void onReady() {
        // Leaves connected unchanged.
        notifyReady(mac);
    }

    /**
     * Battery replies are forwarded as raw bytes without decoding, and failures are only logged.
     */
    private IBleCallback<CmdInfo> batteryCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int code) {
            onBatteryReceived(cmdInfo, code);
        }

        @Override
        public void onFailure(BleException e) {
            Logc.e(Logc.HetLogRecordTag.INFO_BLUETOOTH, "电量更新"+e.getDescription());
        }

        public void onBatteryReceived(CmdInfo info, int code) {
            if (info != null) {
                notifyBattery(mac, info.getRawData());
            }
        }
    };

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", which ends the
        // path for the compiler.
        throw (T) thrown;
    }

}
