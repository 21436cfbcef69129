/*
 * Runs Wi-Fi work on one background worker thread, which the constructor starts and which parks on
 * a shared monitor until it is given a step. Public calls set the step (scan, connect to the
 * device hotspot, connect to the router) and the wait flag. They then wake the worker through a
 * second thread, created on first use, that notifies the monitor, and the worker calls the
 * matching abstract hook that a subclass implements. A running hook is cut short by interrupting
 * the worker after waitfor() or stop() has set the flags. Scanning repeats until waitfor() because
 * startScan() clears wait, while a step started with wait still set runs once per wake.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.udp.wifi.utils.ByteUtils;

/**
 * WiFi辅助类
 */
public abstract class WiFiHelper {
    protected Context context;
    private Thread scanThread;
    private Thread wake = null;
    /**
     * Zero-length array used only as the monitor that the worker and the wake thread synchronize
     * and wait on.
     */
    private byte[] lock = new byte[0];
    /**
     * Cleared only by stop(); once it is false, both the worker loop and the wake thread return.
     */
    private boolean running = true;
    private int step = 0;
    /**
     * While true, the worker parks on lock after each pass. startScan() clears it so scanning
     * loops, and waitfor() sets it again.
     */
    private boolean wait = true;
    protected OnWiFiScanListener onWiFiScanListener;
    protected OnWiFiConnectListener onWiFiConnectListener;
    protected NetWorkConnectListener netWorkConnectListener;
    /**
     * Matched as a case-insensitive prefix by the subclass scan; the empty default matches every
     * SSID.
     */
    protected String filter = "";
    /**
     * Step codes read by process(); UNKNOW makes a pass do nothing.
     */
    final int SCANNONG = 0;
    final int CONNECT = 1;
    final int CONNROUTER = 2;
    final int UNKNOW = 3;

    /**
     * 设置网络连接接口
     *
     * @param netWorkConnectListener
     */
    public void setNetWorkConnectListener(NetWorkConnectListener netWorkConnectListener) {
        this.netWorkConnectListener = netWorkConnectListener;
    }

    /**
     * 设置扫描过滤字符
     *
     * @param filter
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * The worker starts at once but parks, because wait begins true, until switchMode() wakes it.
     */
    public WiFiHelper(Context context) {
        this.context = context;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                process();
            }
        });
        scanThread.start();
    }

    /**
     * 开始扫描Wi-Fi热点
     *
     * @param onWiFiScanListener 扫描Wi-Fi结果的监听器
     */
    public void startScan(OnWiFiScanListener onWiFiScanListener) {
        this.onWiFiScanListener = onWiFiScanListener;
        // Clearing wait before waking makes the worker call scanWiFi() again and again instead of
        // parking after one pass.
        wait = false;
        //唤醒线程，执行wifi扫描
        switchMode(SCANNONG);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        waitfor();
    }

    /**
     * 连接指定WiFi
     *
     * @param ssid                  连接WiFi时的SSID
     * @param password              连接WiFi时的密码
     * @param onWiFiConnectListener 连接WiFi的监听器
     */
    public void connect(String ssid, String password, OnWiFiConnectListener onWiFiConnectListener) {
        // Stopping the scan leaves wait set, so the worker runs the connect hook once and then
        // parks again.
        stopScan();
        this.onWiFiConnectListener = onWiFiConnectListener;
        // Only stores the credentials; the worker thread does the connecting in the no-argument
        // connectWiFi().
        connectWiFi(ssid, password);
        switchMode(CONNECT);
    }

    protected abstract void connectWiFi(String ssid, String password);

    protected abstract void scanWiFi() throws InterruptedException;

    protected abstract void connectWiFi() throws InterruptedException;

    protected abstract void connectRouter() throws InterruptedException;

    protected abstract void setRouterssid(String routerssid);

    protected abstract void setRouterpassword(String routerpassword);

    /**
     * Interrupting the worker ends any sleep inside a hook or its wait on lock, and with running
     * false its loop exits. Interrupting the wake thread sends it back round its loop, where it
     * sees running false and returns. The constructor is the only place that starts a worker, so a
     * stopped helper does not run hooks again.
     */
    public void stop() {
        if (scanThread != null) {
            running = false;
            wait = false;
            step = UNKNOW;
            //唤醒线程
            scanThread.interrupt();
            scanThread = null;
            if (wake != null) {
                wake.interrupt();
                wake = null;
            }
        }
    }

    public void connRouter(){
        switchMode(CONNROUTER);
    }
    /**
     * Does nothing if the worker is already waiting. Otherwise the interrupt cuts short a sleeping
     * hook, process() catches its InterruptedException, and with step at UNKNOW the worker then
     * parks. When this is called on the worker itself, the flag stays set until the next sleep
     * throws or process() clears it.
     */
    protected void waitfor() {
        if (!wait) {
            wait = true;
            step = UNKNOW;
            //唤醒线程
            if (scanThread != null) {
                scanThread.interrupt();
            }
        }

    }

    /**
     * Holds lock for the whole loop and releases it only inside lock.wait(), so the wake thread
     * can get the monitor only while the worker is parked. An interrupt that lands during
     * lock.wait() itself is caught outside the loop and ends the worker.
     */
    private void process() {
        try {
            synchronized (lock) {
                while (running) {
                    if (wait) {
                        // Clear an interrupt left over from waitfor() so it does not end the worker.
                        Thread.interrupted();
                        if (running) {
                            lock.wait();
                        }
                    }
                    if (step == SCANNONG) {
                        try {
                            scanWiFi();
                        }  catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (step == CONNECT) {
                        try {
                            connectWiFi();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }finally {
                            // Resets the listener's one-shot timeout flag after every connect
                            // attempt, whether it joined, failed or was interrupted.
                            if(netWorkConnectListener!=null)netWorkConnectListener.setIsconnApCountTrigger(false);
                        }
                    } else if (step == CONNROUTER) {
                        try {
                            connectRouter();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (step == UNKNOW) {
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call starts a wake thread that notifies lock and then waits on it, and later calls
     * interrupt that thread. Its wait returns only once it regains lock, which the worker gives up
     * only while parked. Each interrupt therefore becomes a notifyAll when the worker next parks,
     * waking it to run the step set here.
     */
    private void switchMode(int nStep) {
        step = nStep;
        //唤醒线程
        if (wake != null) {
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        for (; ; ) {
                            lock.notifyAll();
                            if (!running) {
                                return;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getCurrentTime());
            wake.start();
        }
    }
    public void setRouterSsid(String routerssid){
        setRouterssid(routerssid);
    }
    public void setRouterPassword(String routerpassword){
        setRouterpassword(routerpassword);
    }
}
