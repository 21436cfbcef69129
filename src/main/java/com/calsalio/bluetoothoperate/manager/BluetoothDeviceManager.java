package com.calsalio.bluetoothoperate.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.R;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.log.Logc;

import java.util.Collection;
import java.util.HashMap;

public class BluetoothDeviceManager
        implements IConnectCallback {
    private volatile static BluetoothDeviceManager deviceManager;
    private Context context;
    private static HashMap<String, BluetoothDeviceState> connectionMap = new HashMap<>();
    private BaseBluetoothDevice baseBluetoothDevice;
    private Thread writeThread;
    private Thread readThread;



    public Context getContext() {
        if (context == null) {
            throw new NullPointerException("Please init bluetooth sdk");
        } else {
            return this.context;
        }
    }

    private BluetoothDeviceManager() {

    }

    public static BluetoothDeviceManager getInstance() {
        if (deviceManager == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new BluetoothDeviceManager();
                }
            }
        }
        return deviceManager;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        PermissionCheck.init(context);
        ViseBluetooth.getInstance().init(context.getApplicationContext());
    }


    BluetoothDeviceState mState;
    public void monitor(BluetoothDeviceState state) {
        if (connectionMap != null && connectionMap.get(state.getBaseBluetoothDevice().getMac()) != null) {
            BaseBluetoothDevice baseBluetoothDevice = state.getBaseBluetoothDevice();
            if (baseBluetoothDevice.getState() != State.CONNECT_FAILURE || baseBluetoothDevice.getState() != State.CONNECT_TIMEOUT || baseBluetoothDevice.getState() != State.DISCONNECT) {
                return;
            }
        }
        mState = state;
        state.checkValid();

        if (!connectionMap.containsKey(state.getBaseBluetoothDevice().getMac())) {
            connectionMap.put(state.getBaseBluetoothDevice().getMac(), state);
            //set bluetooth connect timeout
            int limitTime = state.getConnectTimeOut();
            if (limitTime != 0) {
                ViseBluetooth.getInstance().setConnectTimeout(limitTime);
            } else {
                ViseBluetooth.getInstance().setConnectTimeout(20000);
            }
            state.getBaseBluetoothDevice().setMaxReconnectTimes(state.getMaxReconnectTimes())
                    .setConnectStatusCallback(state.getConnectStatusCallback())
                    .connect(this);
        } else {
            Logc.e("device connected already");
            state.getConnectCallback().onConnectFailure(new InitiatedException().setDescription(context.getString(R.string.common_already_connected)));
        }
    }

    byte[] lock = new byte[0];

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        if (mState != null && mState.getConnectCallback() != null) {
            mState.getConnectCallback().onConnectSuccess(gatt, status);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    BluetoothDeviceState bluetoothDeviceState = connectionMap.get(mState.getBaseBluetoothDevice().getMac());
                    baseBluetoothDevice = bluetoothDeviceState.getBaseBluetoothDevice();
                    lock.notify();
                }
            }
        }).start();
    }

    @Override
    public void onConnectFailure(BleException exception) {
        if (mState != null && mState.getConnectCallback() != null) {
            mState.getConnectCallback().onConnectFailure(exception);
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
        if (readThread != null) {
            readThread.interrupt();
        }
    }

    @Override
    public void onDisconnect(String mac) {
        if (mState != null && mState.getConnectCallback() != null) {
            mState.getConnectCallback().onDisconnect(mac);
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
        if (readThread != null) {
            readThread.interrupt();
        }
    }

    public boolean isConnected(String mac) {
        BluetoothDeviceState baseBluetoothDevice = connectionMap.get(mac);
        if (baseBluetoothDevice != null && baseBluetoothDevice.getBaseBluetoothDevice().isConnected()) {
            return true;
        }
        return false;
    }

    public static void disConnectAll() {
        Collection<BluetoothDeviceState> deviceStates = connectionMap.values();
        for (BluetoothDeviceState deviceState : deviceStates) {
            if (deviceState.getState() != State.DISCONNECT) {
                deviceState.setState(State.DISCONNECT);
                deviceState.getConnectCallback().onDisconnect(deviceState.getBaseBluetoothDevice().getMac());
            }
        }
    }

    public void disconnect(String mac) {
        BaseBluetoothDevice baseBluetoothDevice = getDevice(mac);
        if (baseBluetoothDevice != null) {
            baseBluetoothDevice.disconnect();
            connectionMap.remove(mac);
        }
    }

    public BaseBluetoothDevice getDevice(String mac) {
        return connectionMap.get(mac) == null ?
                null : connectionMap.get(mac).getBaseBluetoothDevice();
    }

    public void write(final CmdInfo cmdInfo) {
        cmdInfo.checkSendPacket();

        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                baseBluetoothDevice = getBluetoothDevice(cmdInfo.getMac());
                baseBluetoothDevice.send(cmdInfo);
            }
        });
        writeThread.start();
    }

    public void read(final CmdInfo cmdInfo) {
        cmdInfo.checkReadPacket();

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                baseBluetoothDevice = getBluetoothDevice(cmdInfo.getMac());
                baseBluetoothDevice.read(cmdInfo);
            }
        });
        readThread.start();
    }

    private BaseBluetoothDevice getBluetoothDevice(String mac) {
        if (connectionMap.get(mac) != null) {
            baseBluetoothDevice = connectionMap.get(mac).getBaseBluetoothDevice();
        } else {
            baseBluetoothDevice = null;
            monitor(mState);
        }

        // wait until onConnectSuccess publishes the connected device
        try {
            while (baseBluetoothDevice == null) {
                synchronized (lock) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
        }
        return baseBluetoothDevice;
    }

    public void subscribe(CmdInfo cmdInfo) {
      if(cmdInfo.getMac()!=null){
          BluetoothDeviceState deviceState=connectionMap.get(cmdInfo.getMac());
          if(deviceState!=null){
              BaseBluetoothDevice baseBluetoothDevice=deviceState.getBaseBluetoothDevice();
              baseBluetoothDevice.subscribe(cmdInfo);
          }
      }
    }

    public void getBatteryLevel(String mac,IBleCallback<HetOpenPlatformCmdInfo> batteryCallback) {
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(batteryCallback).setMac(mac).setCmd(1011);
        read(cmdInfo);
    }

    public void getRealData(String mac,IBleCallback<HetOpenPlatformCmdInfo> realDataCallback){
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(realDataCallback).setMac(mac).setCmd(55);
        write(cmdInfo);
    }

    public void getDeviceTime(String mac,IBleCallback<HetOpenPlatformCmdInfo> deviceTimeCallback){
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(deviceTimeCallback).setMac(mac).setCmd(34);
        write(cmdInfo);
    }

    public void getHistoryData(String mac, IBleCallback<HetOpenPlatformCmdInfo> historyCallback, IHetHistoryListener historyListener){
        CmdInfo cmdInfo=new HetOpenPlatformCmdInfo(historyCallback).setMac(mac).setCmd(49).setReceivePacket(historyListener);
        write(cmdInfo);
    }

}
