/*
 * Reads a device's history records one at a time and hands each to a listener. start registers
 * this proxy with the device and asks for the record count. Each answer arrives in onReceive,
 * which stores the count or a record, confirms the record and calls next. next then requests the
 * next serial number, stops for a pause, or finishes. The operating and paused flags, shared with
 * pause and resume, decide whether a request is outstanding.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import java.util.Arrays;

import static com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP;
import static com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP;

/**
 * Reads a device's history: asks for the number of records, then each record by its serial
 * number (2 bytes, from 1), confirming each one. The device answers with the command + 0xA000:
 * the count (2 bytes), and a record as its serial number followed by its data. Other commands
 * pause it between records ("pause_history" is posted once paused).
 */
public class HetHistoryProxy implements IReceiveCallback<HetOpenPlatformCmdInfo> {
    public static final String PAUSE_EVENT = "pause_history";
    /**
     * Reply codes are the request's command bytes read big-endian plus 0xA000; e.g. if the command
     * bytes read as 0x0010, the reply is 0xA010.
     */
    private static final int COUNT_REPLY = ConvertUtil.bytesToIntHigh(HET_COMMAND_GET_HISTORY_DATA_COUNT_APP) + 0xA000;
    private static final int DATA_REPLY = ConvertUtil.bytesToIntHigh(HET_COMMAND_GET_HISTORY_DATA_APP) + 0xA000;

    private final HetOpenPlatformBluetoothDevice device;
    private final IHetHistoryListener listener;
    /**
     * Volatile so pause and isOperatingDevice read these flags without the lock used by resume and
     * next.
     */
    private volatile boolean operating;
    private volatile boolean paused;
    private int count;
    /**
     * The serial number of the next record expected, starting at 1 once the count arrives.
     */
    private int serial;

    /**
     * Success is ignored, as the device's answer comes through onReceive; a failed write ends the
     * read and reports the reason.
     */
    private final IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo data, int action) {
        }

        @Override
        public void onFailure(BleException exception) {
            finish();
            listener.onFailure(exception.getDescription());
        }
    };

    public HetHistoryProxy(Context context, HetOpenPlatformBluetoothDevice device, IHetHistoryListener listener) {
        this.device = device;
        this.listener = listener;
    }

    public void start() {
        // Registered before the request so the count reply can reach onReceive.
        device.setHistoryDataProxy(this);
        operating = true;
        device.getHistoryDataCount(writeCallback);
    }

    /** Pauses after the record being read. */
    public void pause() {
        paused = true;
        // With no request outstanding, the pause takes effect at once; otherwise next posts the
        // event after the current record.
        if (!operating) {
            PermissionCheck.getInstance().mRxManage.post(PAUSE_EVENT, null);
        }
    }

    public synchronized void resume() {
        paused = false;
        // Restarts only when the count is known, records remain and nothing is outstanding; e.g.
        // count 5 and serial 3 request record 3.
        if (count > 0 && serial <= count && !operating) {
            requestRecord();
        }
    }

    /** True while waiting for the device's answer. */
    public boolean isOperatingDevice() {
        return operating;
    }

    @Override
    public void onReceive(HetOpenPlatformCmdInfo packet, int code) {
        byte[] raw = packet.getRawData();
        // Replies shorter than 2 bytes are ignored. A count of 0 makes serial 1 exceed it, so next
        // completes at once with onComplete(0).
        if (packet.getCmd() == COUNT_REPLY && raw != null && raw.length >= 2) {
            count = ConvertUtil.bytesToIntHigh(Arrays.copyOf(raw, 2));
            serial = 1;
            next();
        } else if (packet.getCmd() == DATA_REPLY && raw != null && raw.length >= 2) {
            byte[] serialBytes = Arrays.copyOf(raw, 2);
            int received = ConvertUtil.bytesToIntHigh(serialBytes);
            // A record whose serial is not the expected one is ignored, and the proxy keeps
            // waiting.
            if (received != serial) {
                return;
            }
            // The record data is everything after the 2 serial bytes.
            listener.onData(serial, Arrays.copyOfRange(raw, 2, raw.length), count);
            // Confirms with the same 2 serial bytes the device sent.
            device.sureHistoryData(writeCallback, serialBytes);
            serial++;
            next();
        }
    }

    private synchronized void next() {
        // E.g. with count 3, confirming record 3 raises serial to 4, which ends the read.
        if (serial > count) {
            finish();
            listener.onComplete(count);
        } else if (paused) {
            // Clearing operating lets resume request the next record.
            operating = false;
            PermissionCheck.getInstance().mRxManage.post(PAUSE_EVENT, null);
        } else {
            requestRecord();
        }
    }

    private void requestRecord() {
        operating = true;
        // The serial is sent as 2 bytes, high byte first; e.g. 258 becomes 0x01 0x02.
        device.getHistoryData(writeCallback, ConvertUtil.intToBytesHigh(serial, 2));
    }

    private void finish() {
        operating = false;
        // Undoes the registration made in start.
        device.removeHistoryDataProxy(this);
    }
}
