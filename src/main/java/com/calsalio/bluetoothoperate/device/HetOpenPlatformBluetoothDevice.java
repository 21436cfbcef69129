/*
 * Drives one BLE device over GATT. After service discovery it maps the battery service, the
 * device-information service and the custom ff12 service onto named read, write and
 * notify/indicate pipes, then turns CmdInfo requests into framed commands on the write pipe or
 * into reads on the read pipes. Outgoing commands pass through write(CmdInfo, byte[]), which
 * frames them, encodes every command except auth, holds them in writeCache while disconnected and
 * otherwise records them in tasks; writeCallback arms each task's timeout once its write succeeds.
 * Frames coming back on the indicate pipe go through onSuccess and parseCmd, which answer auth and
 * run-data frames, hand clones to callbacks, subscribers and the history proxy, and complete any
 * task whose reply command is 0xa000 above its own.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.proxy.HetHistoryProxy;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

import static com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant.*;

/**
 * Implements IBleCallback<byte[]> because the instance registers itself as the listener of the
 * ff03 indicate pipe, so every indicated frame from the device enters through onSuccess(byte[],
 * int).
 */
public class HetOpenPlatformBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {

    /**
     * Keys under which the three pipes of the ff12 service are stored in devicePipes; write and
     * the history methods look up KEY_DATA_OUT by this name.
     */
    public static final String KEY_DATA_OUT = "dataOut";
    public static final String KEY_DATA_NOTIFY = "dataNotify";
    public static final String KEY_DATA_INDICATE = "dataIndicate";

    /**
     * KEY_BATTERY names the read pipe for the battery level, and KEY_POWER_NOTIFY names the notify
     * pipe on the same characteristic, whose updates reach powerCallback.
     */
    public static final String KEY_BATTERY = "battery";
    public static final String KEY_POWER_NOTIFY = "powerNotify";

    /**
     * Keys for the read pipes built from the device-information characteristics; read(CmdInfo,
     * String) resolves them in devicePipes, so a characteristic the device lacks leaves its key
     * unregistered.
     */
    public static final String KEY_SYSTEM_ID = "systemId";
    public static final String KEY_MODEL_NUMBER = "modelNumber";
    public static final String KEY_SERIAL_NUMBER = "serialNumber";
    public static final String KEY_FIRMWARE_REVISION = "firmwareRevision";
    public static final String KEY_HARDWARE_REVISION = "hardwareRevision";
    public static final String KEY_SOFTWARE_REVISION = "softwareRevision";
    public static final String KEY_MANUFACTURE_NAME = "manufactureName";
    public static final String KEY_CERTIFICATION = "certification";
    public static final String KEY_PNP_ID = "pnpId";

    /**
     * Set only through setHistoryDataProxy; while it is non-null, parseCmd forwards frames to it
     * whenever no task is pending, and write(CmdPacket) pauses it if it is talking to the device.
     */
    private HetHistoryProxy historyDataProxy;
    /**
     * The what code of the delayed messages that writeCallback schedules, one per tracked task,
     * with the CmdPacket as obj so parseCmd can cancel exactly that message.
     */
    private static final int MSG_TIME_OUT = 1;
    /**
     * Listeners added by addDataCallback; each one receives its own clone of every parsed frame,
     * so one listener cannot change the copy another listener sees.
     */
    private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> dataCallbacks = new ArrayList<>();
    /**
     * Commands that wait for a device reply or a timeout. A copy-on-write list is used because
     * parseCmd and writeCallback remove entries while iterating, and each loop walks a snapshot of
     * the list.
     */
    private CopyOnWriteArrayList<CmdPacket> tasks = new CopyOnWriteArrayList<>();
    /**
     * Writes issued while disconnected; init replays them after reconnection and cleanTask fails
     * them with InitiatedException when init fails.
     */
    private ArrayList<CmdPacket> writeCache = new ArrayList<>();
    /**
     * Reads issued while disconnected; init and cleanTask treat them the same way as writeCache.
     */
    private ArrayList<CmdPacket> readCache = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the device, so timeouts, success callbacks
     * and subscriber pushes all run on that thread and not on the GATT callback thread.
     */
    private Handler handlerOpenPlatform = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT: {
                    CmdPacket cmdPacket = (CmdPacket) msg.obj;
                    // Fires only if no reply arrived within the task's limit; parseCmd removes
                    // this message when the reply matches, so a task gets either a success or a
                    // timeout, not both.
                    cmdPacket.getBleTaskCallback().onFailure(new TimeoutException().setTag(cmdPacket.getCmdInfo()));
                    tasks.remove(cmdPacket);
                    break;
                }
            }
        }
    };

    /**
     * The parser starts without a crypt; parseCmd installs one only when the device's auth frame
     * asks for encryption.
     */
    public HetOpenPlatformBluetoothDevice(@NonNull String mac) {
        super(mac);
        parser = new HetOpenPlatformParser(null);
    }

    @Override
    protected void getAvailableServices(BluetoothGatt bluetoothGatt) {
        List<BluetoothGattService> serviceList = bluetoothGatt.getServices();
        if (serviceList == null) {
            return;
        }
        int count = serviceList.size();
        for (int i = 0; i < count; i++) {
            BluetoothGattService service = serviceList.get(i);
            String serviceUUID = service.getUuid().toString();
            //取出16位短UUID，如 180f
            if (serviceUUID != null && serviceUUID.length() >= 32) {
                // Takes the 16-bit short form out of the 128-bit UUID string, so
                // "0000180f-0000-1000-8000-00805f9b34fb" becomes "180f" by taking characters 4 to
                // 7.
                serviceUUID = serviceUUID.substring(4, 8).toLowerCase();
            }
            // 180f and 180a are the standard Battery and Device Information services; ff12 carries
            // the command channel handled by getAvailableCharacteristicSerialData.
            switch (serviceUUID) {
                case "180f":
                    getAvailableCharacteristicBattery(service);
                    break;
                case "180a":
                    getAvailableCharacteristicDeviceInfo(service);
                    break;
                case "ff12":
                    getAvailableCharacteristicSerialData(service);
                    break;
            }
        }
    }

    /**
     * Registers one ReadPipe per standard device-information characteristic it finds (2a23 to 2a2a
     * and 2a50), each built with the full service and characteristic UUIDs; characteristics that
     * are not listed get no pipe.
     */
    private void getAvailableCharacteristicDeviceInfo(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
        if (null == characteristicList) {
            return;
        }
        int count = characteristicList.size();
        String serviceUUID = service.getUuid().toString();
        for (int i = 0; i < count; i++) {
            BluetoothGattCharacteristic characteristic = characteristicList.get(i);
            String characteristicUUID = characteristic.getUuid().toString();
            String shortUUID = characteristicUUID;
            if (shortUUID != null && shortUUID.length() >= 32) {
                shortUUID = shortUUID.substring(4, 8).toLowerCase();
            }
            // The same short-UUID trimming as the service switch, applied to each characteristic,
            // so cases compare lowercase four-digit forms.
            switch (shortUUID) {
                case "2a23":
                    UuidPacket systemIdPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe systemIdPipe = new ReadPipe(systemIdPacket);
                    registerPipe(KEY_SYSTEM_ID, systemIdPipe);
                    break;
                case "2a24":
                    UuidPacket modelNumberPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe modelNumberPipe = new ReadPipe(modelNumberPacket);
                    registerPipe(KEY_MODEL_NUMBER, modelNumberPipe);
                    break;
                case "2a25":
                    UuidPacket serialNumberPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe serialNumberPipe = new ReadPipe(serialNumberPacket);
                    registerPipe(KEY_SERIAL_NUMBER, serialNumberPipe);
                    break;
                case "2a26":
                    UuidPacket firmwareRevisionPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe firmwareRevisionPipe = new ReadPipe(firmwareRevisionPacket);
                    registerPipe(KEY_FIRMWARE_REVISION, firmwareRevisionPipe);
                    break;

                case "2a27":
                    UuidPacket hardwareRevisionPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe hardwareRevisionPipe = new ReadPipe(hardwareRevisionPacket);
                    registerPipe(KEY_HARDWARE_REVISION, hardwareRevisionPipe);
                    break;
                case "2a28":
                    UuidPacket softwareRevisionPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe softwareRevisionPipe = new ReadPipe(softwareRevisionPacket);
                    registerPipe(KEY_SOFTWARE_REVISION, softwareRevisionPipe);
                    break;
                case "2a29":
                    UuidPacket manufactureNamePacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe manufactureNamePipe = new ReadPipe(manufactureNamePacket);
                    registerPipe(KEY_MANUFACTURE_NAME, manufactureNamePipe);
                    break;
                case "2a2a":
                    UuidPacket certificationPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe certificationPipe = new ReadPipe(certificationPacket);
                    registerPipe(KEY_CERTIFICATION, certificationPipe);
                    break;
                case "2a50":
                    UuidPacket pnpIdPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe pnpIdPipe = new ReadPipe(pnpIdPacket);
                    registerPipe(KEY_PNP_ID, pnpIdPipe);
                    break;
            }
        }
    }

    /**
     * The battery level characteristic 2a19 is registered twice: once as a ReadPipe for on-demand
     * reads under KEY_BATTERY, and once as a notify pipe under KEY_POWER_NOTIFY for pushed
     * updates.
     */
    private void getAvailableCharacteristicBattery(BluetoothGattService service) {

        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
        if (null == characteristicList) {
            return;
        }
        int count = characteristicList.size();
        String serviceUUID = service.getUuid().toString();
        for (int i = 0; i < count; i++) {
            BluetoothGattCharacteristic characteristic = characteristicList.get(i);
            String characteristicUUID = characteristic.getUuid().toString();
            String shortUUID = characteristicUUID;
            if (shortUUID != null && shortUUID.length() >= 32) {
                shortUUID = shortUUID.substring(4, 8).toLowerCase();
            }
            switch (shortUUID) {
                case "2a19":
                    UuidPacket batteryLevelPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe batteryPipe = new ReadPipe(batteryLevelPacket);
                    registerPipe(KEY_BATTERY, batteryPipe);

                    // The descriptor is the standard Client Characteristic Configuration
                    // descriptor, which notifications and indications are switched on through.
                    UuidPacket batteryNotifyPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID)
                            .setDescriptor("00002902-0000-1000-8000-00805f9b34fb");
                    NotifyIndicatePipe batteryPowerNotifyPipe = new NotifyIndicatePipe(batteryNotifyPacket, false);
                    // Pushed battery values bypass parser and parseCmd and go straight to
                    // powerCallback.
                    batteryPowerNotifyPipe.registerListener(powerCallback);
                    registerPipe(KEY_POWER_NOTIFY, batteryPowerNotifyPipe);
                    break;
            }
        }
    }

    /**
     * Builds the command channel: ff01 for outgoing frames, ff02 as a notify pipe and ff03 as an
     * indicate pipe carrying device frames back.
     */
    private void getAvailableCharacteristicSerialData(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
        if (null == characteristicList) {
            return;
        }
        int count = characteristicList.size();
        String serviceUUID = service.getUuid().toString();
        for (int i = 0; i < count; i++) {
            BluetoothGattCharacteristic characteristic = characteristicList.get(i);
            String characteristicUUID = characteristic.getUuid().toString();
            String shortUUID = characteristicUUID;
            if (shortUUID != null && shortUUID.length() >= 32) {
                shortUUID = shortUUID.substring(4, 8).toLowerCase();
            }
            switch (shortUUID) {
                case "ff01":
                    UuidPacket writePacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID);
                    Pipe pipe = new WritePipe(writePacket);
                    registerPipe(KEY_DATA_OUT, pipe);
                    break;
                case "ff02":
                    UuidPacket notifyPacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID)
                            .setDescriptor("00002902-0000-1000-8000-00805f9b34fb");
                    // No listener is registered on the ff02 pipe here, so only frames arriving on
                    // ff03 reach onSuccess.
                    NotifyIndicatePipe notifyPipe = new NotifyIndicatePipe(notifyPacket, false);
                    registerPipe(KEY_DATA_NOTIFY, notifyPipe);
                    break;
                case "ff03":
                    UuidPacket indicatePacket = new UuidPacket()
                            .setService(serviceUUID)
                            .setCharacteristic(characteristicUUID)
                            .setDescriptor("00002902-0000-1000-8000-00805f9b34fb");
                    NotifyIndicatePipe indicatePipe = new NotifyIndicatePipe(indicatePacket, true);
                    // Device frames on ff03 are fed into onSuccess, which parses them and runs
                    // parseCmd.
                    indicatePipe.registerListener(this);
                    registerPipe(KEY_DATA_INDICATE, indicatePipe);
                    break;
            }
        }
    }

    /**
     * Maps the numeric command in cmd to one of the write helpers, for example 34 to getDeviceTime
     * and 35 to setDeviceTime; unknown values are ignored without calling the callback.
     */
    @Override
    public void send(CmdInfo cmd) {
        switch (cmd.getCmd()) {
            case 34:
                getDeviceTime(cmd);
                break;
            case 35:
                setDeviceTime(cmd);
                break;
            case 55:
                getRealData(cmd);
                break;
            case 49:
                // The history request goes ahead only when the receive packet is an
                // IHetHistoryListener; any other value makes case 49 do nothing.
                if (cmd.getReceivePacket() instanceof IHetHistoryListener) {
                    getHistoryData(BluetoothDeviceManager.getInstance().getContext(), (IHetHistoryListener) cmd.getReceivePacket());
                }

                break;
            case 53:
                cleanHistoryData(cmd);
                break;
            case 64:
                sendConfigData(cmd);
                break;
            case 50:
                bind(cmd);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the codes 1011 to 1020 to reads of the battery and device-information pipes; any other
     * code is ignored.
     */
    @Override
    public void read(CmdInfo cmd) {
        switch (cmd.getCmd()) {
            case 1011:
                cmd.setCmd(1011);
                getBatteryLevel(cmd);
                break;
            case 1012:
                cmd.setCmd(1012);
                getSystemId(cmd);
                break;
            case 1013:
                cmd.setCmd(1013);
                getModelNumber(cmd);
                break;
            case 1014:
                cmd.setCmd(1014);
                getSerialNumber(cmd);
                break;
            case 1015:
                cmd.setCmd(1015);
                getFirmwareRevision(cmd);
                break;
            case 1016:
                cmd.setCmd(1016);
                getHardwareRevision(cmd);
                break;
            case 1017:
                cmd.setCmd(1017);
                getSoftwareRevision(cmd);
                break;
            case 1018:
                cmd.setCmd(1018);
                getManufactureName(cmd);
                break;
            case 1019:
                cmd.setCmd(1019);
                getCertification(cmd);
                break;
            case 1020:
                cmd.setCmd(1020);
                getPnpId(cmd);
                break;
            default:
                break;
        }
    }

    /**
     * 获取电池电量
     *
     * @param cmdInfo
     */
    public void getBatteryLevel(CmdInfo cmdInfo) {
        // These getters all go through read(CmdInfo, String), so a CmdInfo without a task callback
        // is logged and dropped.
        read(cmdInfo, KEY_BATTERY);
    }

    /**
     * 获取systemid
     *
     * @param cmdInfo
     */
    public void getSystemId(CmdInfo cmdInfo) {
        read(cmdInfo, KEY_SYSTEM_ID);
    }

    /**
     * 获取模块number
     *
     * @param cmdInfo
     */
    public void getModelNumber(CmdInfo cmdInfo) {
        read(cmdInfo, KEY_MODEL_NUMBER);
    }

    /**
     * 获取序列number
     *
     * @param cmdInfo
     */
    public void getSerialNumber(CmdInfo cmdInfo) {
        read(cmdInfo, KEY_SERIAL_NUMBER);
    }

    /**
     * 获取固件版本信息
     *
     * @param cmdInfo
     */
    public void getFirmwareRevision(CmdInfo cmdInfo) {
        read(cmdInfo, KEY_FIRMWARE_REVISION);
    }

    /**
     * 获取硬件版本
     *
     * @param cmd
     */
    public void getHardwareRevision(CmdInfo cmd) {
        read(cmd, KEY_HARDWARE_REVISION);
    }

    /**
     * 获取软件版本
     *
     * @param cmd
     */
    public void getSoftwareRevision(CmdInfo cmd) {
        read(cmd, KEY_SOFTWARE_REVISION);
    }

    /**
     * 获取制作商名称
     *
     * @param cmd
     */
    public void getManufactureName(CmdInfo cmd) {
        read(cmd, KEY_MANUFACTURE_NAME);
    }

    /**
     * 获取Certification
     *
     * @param cmd
     */
    public void getCertification(CmdInfo cmd) {
        read(cmd, KEY_CERTIFICATION);
    }

    /**
     * 获取pnpId
     *
     * @param cmd
     */
    public void getPnpId(CmdInfo cmd) {
        read(cmd, KEY_PNP_ID);
    }

    /**
     * Starts a new HetHistoryProxy for this device on every call; a null context is logged and
     * nothing starts.
     */
    public void getHistoryData(Context context, IHetHistoryListener historyListener) {

        if (context == null) {
            Logc.e("this context  must not be null!");
            return;
        }
        HetHistoryProxy proxy = new HetHistoryProxy(context, this, historyListener);
        proxy.start();
    }

    /**
     * Unlike write(CmdInfo, byte[]), this goes straight to the write pipe with the caller's
     * callback: there is no tasks entry, no timeout, no connection check and no offline cache.
     */
    public void getHistoryDataCount(IBleCallback<CmdInfo> sendCallback) {
        if (sendCallback == null) {
            Logc.e("this sendCallback is null!");
            return;
        }
        // Assumes service discovery has already registered KEY_DATA_OUT.
        WritePipe pipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
        byte[] origin = new HetCmdAssemble.Builder()
                .setCommandFlag(HET_COMMAND_GET_HISTORY_DATA_COUNT_APP)
                .setData(new byte[]{})
                .assembleCommand();
        CmdInfo cmd = new HetOpenPlatformCmdInfo();
        cmd.setBleTaskCallback(sendCallback);
        cmd.setSendParameter(origin);
        ((HetOpenPlatformParser) parser).encode(cmd);
        printWriteData(cmd, HET_COMMAND_GET_HISTORY_DATA_COUNT_APP);
        pipe.write(cmd);
    }

    /**
     * Asks for the history record identified by serialNumber, framed and encoded the same way as
     * getHistoryDataCount, with the caller's callback receiving the write result directly.
     */
    public void getHistoryData(IBleCallback<CmdInfo> writeCallback, byte[] serialNumber) {
        if (writeCallback == null) {
            Logc.e("this writeCallback is null!");
            return;
        }
        WritePipe pipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
        byte[] origin = new HetCmdAssemble.Builder()
                .setCommandFlag(HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(serialNumber)
                .assembleCommand();
        CmdInfo cmd = new HetOpenPlatformCmdInfo();
        cmd.setBleTaskCallback(writeCallback);
        cmd.setSendParameter(origin);
        ((HetOpenPlatformParser) parser).encode(cmd);
        printWriteData(cmd, HET_COMMAND_GET_HISTORY_DATA_APP);
        pipe.write(cmd);
    }

    /**
     * Confirms receipt of the history record given by serialNumber, using the same direct write
     * path without task tracking.
     */
    public void sureHistoryData(IBleCallback<CmdInfo> writeCallback, byte[] serialNumber) {
        if (writeCallback == null) {
            Logc.e("this writeCallback is null!");
            return;
        }
        WritePipe pipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
        byte[] origin = new HetCmdAssemble.Builder()
                .setCommandFlag(HET_COMMAND_SURE_HISTORY_DATA_APP)
                .setData(serialNumber)
                .assembleCommand();
        CmdInfo cmd = new HetOpenPlatformCmdInfo();
        cmd.setBleTaskCallback(writeCallback);
        cmd.setSendParameter(origin);
        ((HetOpenPlatformParser) parser).encode(cmd);
        printWriteData(cmd, HET_COMMAND_SURE_HISTORY_DATA_APP);
        pipe.write(cmd);
    }

    /**
     * 清除历史数据
     *
     * @param cmd
     */
    public void cleanHistoryData(CmdInfo cmd) {
        // Goes through the tracked write path, so the callback in cmd gets the device's reply or a
        // TimeoutException.
        write(cmd, HET_COMMAND_CLEAR_HISTORY_DATA_APP);
    }

    /**
     * APP绑定命令
     *
     * @param cmd
     */
    public void bind(CmdInfo cmd) {
        write(cmd, HET_COMMAND_BIND_APP);
    }

    /**
     * 获取设备的时间
     */
    public void getDeviceTime(CmdInfo cmd) {
        write(cmd, HET_COMMAND_GET_TIME_APP);
    }

    /**
     * 具体到当前时区的GMT时间
     *
     * @return
     */
    private byte getGmtTimeZone(GregorianCalendar gregorianCalendar) {
        // the zone's standard offset from GMT in whole hours, e.g. 8 for Asia/Shanghai (its short
        // display name may be "CST" rather than "GMT+08:00")
        return (byte) (gregorianCalendar.getTimeZone().getRawOffset() / 3600000);
    }

    /**
     * 将当前时区+时间信息发送给设置设备时间
     */
    public void setGmtTime(CmdInfo cmd) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // The zone offset is read before the calendar is switched to GMT, so zoneTime reflects the
        // local zone and not zero.
        byte zoneTime = getGmtTimeZone(gregorianCalendar);
        // After this every field read below is in GMT, while the instant itself stays the same.
        gregorianCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Keeps only the years since 2000, so any year from 2000 to 2127 fits in a signed byte.
        byte deviceTimeYear = (byte) (gregorianCalendar.get(Calendar.YEAR) - 2000);
        // Calendar.MONTH counts from 0, so adding 1 sends January as 1 and December as 12.
        byte deviceTimeMonth = (byte) (gregorianCalendar.get(Calendar.MONTH) + 1);
        byte deviceTimeDay = (byte) (gregorianCalendar.get(Calendar.DATE));
        byte deviceTimeHour = (byte) (gregorianCalendar.get(Calendar.HOUR_OF_DAY));
        byte deviceTimeMinute = (byte) (gregorianCalendar.get(Calendar.MINUTE));
        byte deviceTimeSecond = (byte) (gregorianCalendar.get(Calendar.SECOND));
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so after subtracting 1 Monday is 1, Saturday is
        // 6 and Sunday becomes 7.
        byte deviceTimeWeek = (byte) (gregorianCalendar.get(Calendar.DAY_OF_WEEK));
        deviceTimeWeek--;
        if (deviceTimeWeek == 0) {
            deviceTimeWeek = 7;     //周日减一后为0，这里设为7
        }
        // Payload layout: mode byte (0 here), year, month, day, hour, minute, second, weekday,
        // zone hours. For a Sunday at 14:05:09 local time in a UTC+8 zone the time bytes are 6, 5,
        // 9, weekday 7 and zone 8.
        cmd.setSendParameter(new byte[]{0, deviceTimeYear, deviceTimeMonth, deviceTimeDay,
                deviceTimeHour, deviceTimeMinute, deviceTimeSecond, deviceTimeWeek, zoneTime});
        write(cmd, HET_COMMAND_SET_TIME_APP);
    }

    /**
     * 设置设备的时间
     *
     * @param cmd
     */
    public void setDeviceTime(CmdInfo cmd) {
        // A one-byte parameter chooses the clock source, 0x01 for local and 0x00 for GMT, and the
        // current time is then built in that mode; a one-byte value other than these does nothing.
        try {
            byte[] cmdByte = (byte[]) cmd.getSendParameter();
            if (cmdByte.length == 1) {
                if (cmdByte[0] == 0x01)//设置本地时间
                {
                    setLocalTime(cmd);
                } else if (cmdByte[0] == 0x00)//设置GMT时间
                {
                    setGmtTime(cmd);
                }
            } else {
                // Any other length is taken as a ready-made time payload and sent as it is.
                write(cmd, HET_COMMAND_SET_TIME_APP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将当前时间发送给设置本地时间
     */
    public void setLocalTime(CmdInfo cmd) {
        // Same layout as setGmtTime, but the fields come from the default zone and the mode byte
        // is 1; the Sunday at 14:05:09 in UTC+8 example sends hour 14 instead of 6.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        byte zoneTime = getGmtTimeZone(gregorianCalendar);
        byte deviceTimeYear = (byte) (gregorianCalendar.get(Calendar.YEAR) - 2000);
        byte deviceTimeMonth = (byte) (gregorianCalendar.get(Calendar.MONTH) + 1);
        byte deviceTimeDay = (byte) (gregorianCalendar.get(Calendar.DATE));
        byte deviceTimeHour = (byte) (gregorianCalendar.get(Calendar.HOUR_OF_DAY));
        byte deviceTimeMinute = (byte) (gregorianCalendar.get(Calendar.MINUTE));
        byte deviceTimeSecond = (byte) (gregorianCalendar.get(Calendar.SECOND));
        byte deviceTimeWeek = (byte) (gregorianCalendar.get(Calendar.DAY_OF_WEEK));
        deviceTimeWeek--;
        if (deviceTimeWeek == 0) {
            deviceTimeWeek = 7;
        }
        cmd.setSendParameter(new byte[]{1, deviceTimeYear, deviceTimeMonth, deviceTimeDay,
                deviceTimeHour, deviceTimeMinute, deviceTimeSecond, deviceTimeWeek, zoneTime});

        write(cmd, HET_COMMAND_SET_TIME_APP);
    }

    /**
     * 实时数据
     *
     * @param cmd
     */
    public void getRealData(CmdInfo cmd) {
        write(cmd, HET_COMMAND_GET_REAL_TIME_DATA_APP);
    }

    /**
     * 配置类容
     *
     * @param cmd
     */
    public void sendConfigData(CmdInfo cmd) {
        write(cmd, HET_COMMAND_CONFIG_DATA_APP);
    }

    /**
     * app确认运动数据收到了
     *
     * @param cmd
     */
    private void sureStatusData(CmdInfo cmd) {
        // Called from parseCmd in reply to a run-data frame; when its write succeeds,
        // writeCallback calls resumeHistory.
        write(cmd, HET_COMMAND_RUN_DATA_APP);

    }

    /**
     * Sends the auth reply; write skips parser.encode for HET_COMMAND_AUTH_APP, so it goes out
     * unencrypted even after a crypt has been installed.
     */
    private void auth(byte[] key) {
        CmdInfo cmd = new CmdInfo();
        cmd.setSendParameter(key);
        // This CmdInfo has no task callback, so the auth write is never added to tasks and never
        // times out; its write success reaches writeCallback, which calls onReady.
        write(cmd, HET_COMMAND_AUTH_APP);

    }

    /**
     * Handles one parsed frame in a fixed order: answer auth or run-data frames, notify data
     * callbacks, subscribers and the history proxy, then settle matching tasks. A null cmdInfo is
     * ignored.
     */
    private void parseCmd(HetOpenPlatformCmdInfo cmdInfo) {
        if (cmdInfo != null) {
            // Stamps the device address on the frame before any clone is made, so every listener
            // sees it.
            cmdInfo.setMac(mac);

            byte[] result = (byte[]) cmdInfo.getReceivePacket();
            // The hook receives a copy, so it cannot change the bytes that the later steps use.
            printReceivedData(result.clone());

            if (cmdInfo.getCmd() == ConvertUtil.bytesToIntHigh(HET_COMMAND_AUTH_DEV)) {
                // Byte 6 of the frame is treated as the encryption request; frames of 7 bytes or
                // fewer, or with a zero there, count as unencrypted and get an empty auth reply.
                if (result.length > 7 && result[6] != 0) {
                    try {
                        //设备要求加密时，生成密钥并设置到parser中
                        byte[] key = Encrypt.getRawByString();
                        HetOpenPlatformEncrypt crypt = new HetOpenPlatformEncrypt();
                        // Installing the crypt on the parser means every later encode and parse
                        // uses this key, so the key must be set before any further command is
                        // written.
                        crypt.setKey(key);
                        ((HetOpenPlatformParser) parser).setCrypt(crypt);
                        //获取认证码
                        byte[] authCode = Encrypt.rc4ByMac(mac, key);
                        // The auth code is derived from the device address and the new key, and is
                        // sent unencrypted through auth.
                        auth(authCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //否则认为是未加密状态，发送空内容进行确认
                    auth(null);
                }
            } else if (cmdInfo.getCmd() == ConvertUtil.bytesToIntHigh(HET_COMMAND_RUN_DATA_DEV)) {
                // Replies on a clone so the original frame still reaches the listeners below;
                // write replaces the clone's cmd value with the value of HET_COMMAND_RUN_DATA_APP.
                sureStatusData(cmdInfo.clone().setCmd(65));
            }

            // Each listener is called with onReceive(cmd, 0) on the current thread, unlike tasks
            // and subscribers, which are posted to the handler.
            for (IReceiveCallback<HetOpenPlatformCmdInfo> callBack : dataCallbacks) {
                HetOpenPlatformCmdInfo cmd = cmdInfo.clone();

                callBack.onReceive(cmd, 0);
            }

            // Subscribers whose cmd equals this frame's cmd are notified through the handler.
            pushCustomer(cmdInfo);

            // The history proxy sees device frames only while no tracked command is waiting, so
            // replies to app commands are not taken for history data.
            if (historyDataProxy != null && tasks.isEmpty()) {
                HetOpenPlatformCmdInfo cmd = cmdInfo.clone();
                historyDataProxy.onReceive(cmd, 0);
            }

            Logc.i("aaron:size" + tasks.size() + "----");
            Logc.i("aaron:-tag-" + cmdInfo.getCmd());

            try {


                // Iterates a snapshot of tasks, so the removal below is allowed inside the loop,
                // and several tasks with the same command can all complete from one reply.
                for (final CmdPacket cmdPacket : tasks) {
                    Logc.i("aaron:-list-" + cmdPacket.getCmdInfo().getCmd());
                    //设备应答的命令字比APP命令字大0xa000
                    int br = cmdInfo.getCmd() - cmdPacket.getCmdInfo().getCmd();
                    // For example, a task sent with command 0x0010 is completed by a reply whose
                    // command is 0xa010.
                    if (br == 0xa000) {
                        final CmdInfo bleCmdInfo = cmdInfo.clone();
                        // Cancels the pending timeout for this task; the message obj is the
                        // CmdPacket that writeCallback stored.
                        handlerOpenPlatform.removeMessages(MSG_TIME_OUT, cmdPacket.getMessage().obj);
                        // Posted so the caller's onSuccess runs on the handler's looper thread
                        // with its own clone of the reply.
                        handlerOpenPlatform.post(new Runnable() {
                            @Override
                            public void run() {
                                cmdPacket.getBleTaskCallback().onSuccess(bleCmdInfo, bleCmdInfo.getCmd());
                            }
                        });
                        Logc.i("aaron:remove" + bleCmdInfo.getCmd());
                        tasks.remove(cmdPacket);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resumes history transfer only when nothing is pending and the proxy is not already talking
     * to the device.
     */
    private void resumeHistory() {
        if (historyDataProxy != null && tasks.isEmpty() && !historyDataProxy.isOperatingDevice()) {
            historyDataProxy.resume();
            Logc.i("aaron:history resume");
        }
    }

    @Override
    public void onSuccess(byte[] data, int action) {

        try {
            HetOpenPlatformCmdInfo cmdInfo = (HetOpenPlatformCmdInfo) parser.parse(data);
            parseCmd(cmdInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e("can't convert to CmdInfo");
        }
    }

    /**
     * Failures on the indicate pipe are only logged; pending tasks are left to their timeouts.
     */
    @Override
    public void onFailure(BleException exception) {
        Logc.e("onFailure:" + exception.getDescription());
    }

    /**
     * Null and duplicate listeners are ignored, so a listener is called at most once per frame.
     */
    public void addDataCallback(IReceiveCallback receiveCallback) {
        if (receiveCallback != null && !dataCallbacks.contains(receiveCallback))
            dataCallbacks.add(receiveCallback);
    }

    /**
     * 封装write命令
     *
     * @param cmd
     * @param cmdFlag
     */
    private void write(CmdInfo cmd, byte[] cmdFlag) {
        // Frames the parameter with cmdFlag, builds a CmdPacket that keeps the caller's callback,
        // and sends it now or after reconnection.
        WritePipe pipe = (WritePipe) devicePipes.get(KEY_DATA_OUT);
        byte[] origin = (byte[]) cmd.getSendParameter();
        origin = new HetCmdAssemble.Builder()
                .setCommandFlag(cmdFlag)
                .setData(origin)
                .assembleCommand();

        CmdPacket cmdPacket = new CmdPacket();
        // A limit of 0 means the 5000 ms default, so every command sent through this path is
        // eligible for timeout tracking.
        if (cmd.getLimitTime() == 0) {
            cmdPacket.setLimitTime(5000);
        } else {
            cmdPacket.setLimitTime(cmd.getLimitTime());
        }
        // The caller's callback moves to the packet so it is called only with the device reply,
        // while the pipe's write result goes to writeCallback instead.
        cmdPacket.setBleTaskCallback(cmd.getBleTaskCallback());
        cmdPacket.setCmdInfo(cmd);
        cmdPacket.setPipe(pipe);

        cmd.setBleTaskCallback(writeCallback);
        // Stores the command flag as an int so writeCallback, parseCmd and the timeout logic can
        // compare commands as numbers.
        cmd.setCmd(ConvertUtil.bytesToIntHigh(cmdFlag));
        cmd.setSendParameter(origin);
        // The auth frame is sent in plain form, because the device has to read it before the
        // shared key is in use.
        if (!Arrays.equals(cmdFlag, HET_COMMAND_AUTH_APP)) {
            ((HetOpenPlatformParser) parser).encode(cmd);
        }
        printWriteData(cmd, cmdFlag);
        // Checks the connection through BluetoothDeviceManager; while disconnected the packet
        // waits in writeCache until init replays it.
        if (!BluetoothDeviceManager.getInstance().isConnected(this.mac)) {
            writeCache.add(cmdPacket);
            reConnect();
        } else {
            write(cmdPacket);
        }
    }

    /**
     * write data
     *
     * @param cmdPacket
     */
    private void write(final CmdPacket cmdPacket) {
        // a command queued before the first service discovery has no pipe yet
        final WritePipe pipe = (WritePipe) (cmdPacket.getPipe() != null ? cmdPacket.getPipe() : devicePipes.get(KEY_DATA_OUT));
        // With no write pipe the packet is dropped after logging, and its callback is never
        // called.
        if (pipe == null) {
            Logc.e("write pipe can't be null!");
            return;
        }
        // While the history proxy is talking to the device, the write is held until a
        // pause_history event is delivered through the RxManage registry.
        if (historyDataProxy != null && historyDataProxy.isOperatingDevice()) {
            historyDataProxy.pause();
            PermissionCheck.getInstance().mRxManage.register("pause_history", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // The action unregisters itself first, so a later pause_history event does not
                    // send this packet again.
                    PermissionCheck.getInstance().mRxManage.unregister("pause_history");
                    if (cmdPacket.getBleTaskCallback() != null && cmdPacket.getLimitTime() > 0) {
                        tasks.add(cmdPacket);
                    }
                    pipe.write(cmdPacket.getCmdInfo());
                }
            });
        } else {
            // Only packets with a callback and a positive limit are tracked; the entry is added
            // before the write so writeCallback can find it when the write succeeds.
            if (cmdPacket.getBleTaskCallback() != null && cmdPacket.getLimitTime() > 0) {
                tasks.add(cmdPacket);
            }
            pipe.write(cmdPacket.getCmdInfo());
        }
    }

    /**
     * Reads need a callback, because the value comes back only through it; a read issued while
     * disconnected is cached in readCache and sent again after reconnection.
     */
    private void read(CmdInfo cmd, String key) {
        if (cmd.getBleTaskCallback() == null) {
            Logc.e("this sendCallback is null!");
            return;
        }
        ReadPipe pipe = (ReadPipe) devicePipes.get(key);
        CmdPacket cmdPacket = new CmdPacket(cmd);
        cmdPacket.setPipe(pipe);
        // Uses the inherited isConnected, while write checks the connection through
        // BluetoothDeviceManager.
        if (!isConnected()) {
            readCache.add(cmdPacket);
            reConnect();
        } else {
            read(cmdPacket);
        }
    }

    /**
     * read data
     *
     * @param cmdPacket
     */
    private void read(CmdPacket cmdPacket) {
        // If the characteristic was never discovered, the pipe is null and the read is dropped
        // without calling the callback.
        ReadPipe pipe = (ReadPipe) cmdPacket.getPipe();
        if (pipe != null) {
            pipe.read(cmdPacket.getCmdInfo());
        }
    }

    @Override
    protected void init(BluetoothGatt gatt) {
        // Cached writes and reads are replayed only when the inherited pipeCacheQueue is empty,
        // and they are removed from the caches as they are sent.
        if (pipeCacheQueue.isEmpty()) {
            Iterator<CmdPacket> iterator = writeCache.iterator();
            while (iterator.hasNext()) {
                CmdPacket cp = iterator.next();
                write(cp);
                iterator.remove();
            }
            iterator = readCache.iterator();
            while (iterator.hasNext()) {
                CmdPacket cp = iterator.next();
                read(cp);
                iterator.remove();
            }
        }
        // The replay runs before the base init, so cached packets are handed to their pipes first.
        super.init(gatt);
    }

    @Override
    public void onInitFail(String desc) {
        // After the base class handles the failure, every queued pipe task and cached packet is
        // cleared.
        super.onInitFail(desc);
        cleanTask();
    }

    private void cleanTask() {
        // Pipes clear their own pending work; cached packets are then failed with an
        // InitiatedException tagged with their CmdInfo so callers learn the command was not sent.
        for (Pipe pipe : pipeQueue) {
            pipe.cleanTask();
        }
        Iterator<CmdPacket> iterator = writeCache.iterator();
        while (iterator.hasNext()) {
            CmdPacket cp = iterator.next();
            IBleCallback callback = cp.getBleTaskCallback();
            if (callback != null) {
                callback.onFailure(new InitiatedException().setTag(cp.getCmdInfo()));
            }
            iterator.remove();
        }
        iterator = readCache.iterator();
        while (iterator.hasNext()) {
            CmdPacket cp = iterator.next();
            IBleCallback callback = cp.getBleTaskCallback();
            if (callback != null) {
                cp.getBleTaskCallback().onFailure(new InitiatedException().setTag(cp.getCmdInfo()));
            }
            iterator.remove();
        }
    }

    /**
     * Replaces any earlier proxy; removeHistoryDataProxy clears the field only for the same
     * instance, so an old proxy cannot detach a newer one.
     */
    public void setHistoryDataProxy(HetHistoryProxy historyDataProxy) {
        this.historyDataProxy = historyDataProxy;
    }

    public void removeHistoryDataProxy(HetHistoryProxy dataProxy) {
        if (this.historyDataProxy == dataProxy) {
            this.historyDataProxy = null;
        }
    }

    /**
     * Only when the hook is enabled: the outgoing frame is copied and, unless it is the auth frame
     * that was never encoded, decoded with the current crypt, so the hook sees the plain frame.
     */
    public void printWriteData(CmdInfo cmdInfo, byte[] cmd) {
        if (HookManager.getInstance().isHook()) {
            try {
                // The clone keeps the real outgoing buffer untouched while a copy of it is
                // decoded.
                byte[] rawData = ((byte[]) cmdInfo.getSendParameter()).clone();
                if (!Arrays.equals(cmd, HET_COMMAND_AUTH_APP)) {
                    if (parser != null) {

                        Crypt crypt = ((HetOpenPlatformParser) parser).getCrypt();
                        if (crypt != null) {
                            crypt.decode(rawData);
                        }
                    }
                }
                HookManager.getInstance().onWrite(rawData);
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e("hook data error");
            }
        }
    }

    /**
     * Forwards received bytes to the hook without checking whether it is enabled.
     */
    public void printReceivedData(byte[] sourceData) {
        HookManager.getInstance().onReceived(sourceData);
    }

    /**
     * Receives write results for commands sent through write(CmdInfo, byte[]); on success it
     * triggers onReady or resumeHistory and starts the timeout of each matching task.
     */
    private IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int action) {
            byte[] cmdByte = new byte[2];
            byte[] source = (byte[]) cmdInfo.getSendParameter();
            // Frames shorter than 7 bytes are ignored; otherwise bytes 4 and 5 of the sent frame
            // are read as the command flag.
            if (source.length >= 7) {
                System.arraycopy(source, 4, cmdByte, 0, 2);
                // A successful auth write completes the handshake, so onReady runs only after the
                // device has answered the auth request and this reply has been written.
                if (Arrays.equals(cmdByte, HET_COMMAND_AUTH_APP)) {
                    onReady();
                }
                // The run-data confirmation has been delivered, so history transfer may continue
                // if nothing is pending.
                if (Arrays.equals(cmdByte, HET_COMMAND_RUN_DATA_APP)) {
                    resumeHistory();
                }
                int tag = ConvertUtil.bytesToIntHigh(cmdByte);
                // Schedules one timeout per tracked task with this command, using the task's own
                // limit; the scan ends at the first task whose limit is negative.
                for (CmdPacket cmd : tasks) {
                    if (cmd.getLimitTime() >= 0) {
                        if (cmd.getCmdInfo().getCmd() == tag) {
                            Message message = new Message();
                            message.what = MSG_TIME_OUT;
                            message.obj = cmd;
                            cmd.setMessage(message);
                            handlerOpenPlatform.sendMessageDelayed(message, cmd.getLimitTime());
                        }
                    } else {
                        return;
                    }
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The exception's tag is the CmdInfo that failed to write; only the first task with
            // the same command is failed and removed.
            int tag = ((CmdInfo) exception.getTag()).getCmd();
            for (CmdPacket cmd : tasks) {
                if (cmd.getCmdInfo().getCmd() == tag) {
                    cmd.getBleTaskCallback().onFailure(exception);
                    tasks.remove(cmd);
                    break;
                }
            }
        }
    };

    /**
     * Handles pushed battery values from the KEY_POWER_NOTIFY pipe; payloads that are not exactly
     * one byte are ignored.
     */
    private IBleCallback<byte[]> powerCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] result, int action) {
            if (result.length == 1) {
                CmdInfo cmdInfo = new CmdInfo();
                cmdInfo.setRawData(result.clone());
                cmdInfo.setReceivePacket(result.clone());
                // Uses 1011, the same code as a battery read, so subscribers to 1011 receive both
                // read results and pushed updates.
                cmdInfo.setCmd(1011);
                pushCustomer(cmdInfo);
                printReceivedData(result);
            }
        }

        @Override
        public void onFailure(BleException exception) {
        }
    };

    /**
     * Matches subscribers by command code; each matching subscriber's callback is posted to the
     * handler thread with the same cmdInfo instance and action 0.
     */
    private void pushCustomer(CmdInfo cmdInfo) {
        for (final CmdInfo info : subscribers) {
            if (info.getCmd() == cmdInfo.getCmd()){
                // Posting keeps subscriber callbacks on the handler's looper thread, whichever
                // thread the frame arrived on.
                handlerOpenPlatform.post(new Runnable() {
                    @Override
                    public void run() {
                        info.getBleTaskCallback().onSuccess(cmdInfo,0);
                    }
                });
            }
        }
    }

}
