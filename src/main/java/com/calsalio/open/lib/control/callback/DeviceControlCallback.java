/*
 * Turns device events into hook calls on the Android main thread: each dispatch method posts a
 * Runnable to a main-looper Handler that calls the matching abstract method. Config, run data and
 * events are dropped while muted, but messages, errors and status changes are posted regardless.
 * dispatchDeviceStatus sends OFFLINE to onOffline, sends SERVER_ONLINE to onServerOnline and only
 * logs any other status. Subclasses supply six hooks, and onError by default prints the stack
 * trace.
 */
package com.calsalio.open.lib.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.log.Logc;
import com.calsalio.open.lib.control.manager.DeviceStatusEnum;

public abstract class DeviceControlCallback {


    private Handler handler;
    /**
     * Volatile so a mute set on the main thread is seen by dispatch calls made from polling or
     * MQTT threads.
     */
    private volatile boolean muted;

    public DeviceControlCallback() {
        // Binding to the main Looper lets the object be built on any thread while every hook still
        // runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /*** 是否静音 */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /*** 派发配置信息 */
    public void dispatchConfig(final String config) {
        // Mute is checked when dispatching, not when the Runnable runs, so a post queued before
        // setMuted(true) is still delivered.
        if (!muted)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConfig(config);
                }
            });
    }


    /*** 派发运行数据 */
    public void dispatchRunData(final String runData) {
        if (!muted)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRunData(runData);
                }
            });
    }

    /*** 派发事件 */
    public void dispatchEvent(final String eventData) {
        if (!muted)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onEvent(eventData);
                }
            });
    }

    /*** 派发字符串信息 */
    public void dispatchMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onMessage(msg);
            }
        });
    }

    public void onStatusChanged(DeviceStatusEnum status) {

    }

    public void dispatchDeviceStatus(final DeviceStatusEnum status) {
        Logc.w(" uu. updateDeviceStatus:" + status);
        // A status that is neither OFFLINE nor SERVER_ONLINE gets only the log line above.
        if (status == DeviceStatusEnum.OFFLINE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logc.w(" 大循环离线 updateDeviceStatus:" + status);
                    onOffline();
                }
            });
        } else if (status == DeviceStatusEnum.SERVER_ONLINE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onServerOnline();
                }
            });
        }
    }

    /*** 派发错误信息 */
    public void dispatchError(final Throwable e1) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(e1);
            }
        });
    }

    protected void onError(Throwable e1) {
        // Default handling only prints the stack trace and ignores null.
        if (e1 != null) e1.printStackTrace();
    }

    protected abstract void onOffline();

    protected abstract void onServerOnline();

    protected abstract void onConfig(String data);

    protected abstract void onRunData(String data);

    protected abstract void onEvent(String data);


    protected abstract void onMessage(String msg);

}
