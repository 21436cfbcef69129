/*
 * Bridges UDP LAN traffic into the base class notifications through one process-wide instance.
 * init2 starts UdpDataManager, subscribes this object to incoming packets and registers the online
 * listener; release undoes all three. receive routes packets by command: 1 to status, 2 to alarm
 * and 4 to time sync. Devices whose online state should be tracked are pushed and released by id.
 * send2 and requestConfig pass data to UdpDataManager and rethrow any exception unchanged.
 */
package com.calsalio.open.lib.control.manager;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.control.manager.base.BaseControlManager;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

public class UdpControlManager extends BaseControlManager implements IObserver {
    private static UdpControlManager instance = null;

    /**
     * The instance is created lazily, and the check is repeated under the class lock so that
     * concurrent first callers construct it once.
     */
    public static UdpControlManager getInstance() {
        if (instance == null) {
            synchronized (UdpControlManager.class) {
                if (instance == null) {
                    instance = new UdpControlManager();
                }
            }
        }
        return instance;
    }

    public void init2() {
        try {
            // If the init step fails, the failure is printed and the registrations below still
            // take place.
            UdpDataManager.getInstance().init(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable.registerObserver(this);
        UdpDataManager.getInstance().registerDeviceOnlineListener(onlineListener);
    }

    public void release() {
        try {
            // If the unbind step fails, the failure is printed and the observer and listener are
            // still unregistered.
            UdpDataManager.getInstance().unBind(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable.unregisterObserver(this);
        UdpDataManager.getInstance().unregisterDeviceOnlineListener(onlineListener);
    }

    /**
     * 往监听队列里面放入需要监听设备在线状态的 deviceId
     *
     * @param deviceId
     */
    public void registerDevice(String deviceId) {
        // Null or empty ids are ignored.
        if (!TextUtils.isEmpty(deviceId)) {
            onlineListener.push(deviceId);
        }
    }

    /**
     * 从监听队列里面释放在本地持有在线状态的deviceId
     *
     * @param deviceId
     */
    public void unregisterDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            onlineListener.relese(deviceId);
        }
    }

    private OnDeviceOnlineListener onlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onLine(boolean online, String deviceId) {
            Logc.w("####onLine " + deviceId + " " + Thread.currentThread().getName());
            // The online flag and device id reach listeners through the base class.
            notifyOnlineState(online, deviceId);
        }
    };

    @Override
    public void receive(PacketModel packetModel) {
        if (packetModel != null) {
            // Packets with any other command are dropped without notice.
            switch (packetModel.getCommand()) {
                case 1:
                    notifyStatusData(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                    break;
                case 2:
                    notifyAlarmData(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                    break;
                case 4:
                    notifyTimeSyncData(packetModel.getMacAddr(), packetModel.getBody(), packetModel.getJson());
                    break;
            }
        }
    }

    public boolean isDeviceOnline(String mac) {
        // The mac is upper-cased before lookup, so "aa:bb" and "AA:BB" refer to the same device; a
        // null or empty mac gives false.
        return TextUtils.isEmpty(mac) ? false : UdpDataManager.getInstance().isLanOnline(mac.toUpperCase());
    }

    public <T> void send2(T t, byte[] body, String mac, OnSendListener listener) {
        try {
            // A String first argument is used as the target IP and a byte array as the packet
            // header; any other type sends nothing, and the listener is not called.
            if (t instanceof String) {
                String ip = (String) t;
                UdpDataManager.getInstance().send(ip, body, mac, listener);
            } else if (t instanceof byte[]) {
                byte[] header = (byte[]) t;
                UdpDataManager.getInstance().send(header, body, mac, listener);
            }
        } catch (Exception e) {
            // Checked exceptions from sending reach the caller unchanged.
            throw sneakyThrow(e);
        }
    }

    public void requestConfig(byte[] header) {
        try {
            UdpDataManager.getInstance().requestConfigData(header);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is rethrown as is.
        throw (T) thrown;
    }
}
