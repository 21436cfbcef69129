/*
 * Implements the worker hooks with WifiUtils, WifiAdmin and WifiAutoConnectManager. Scanning
 * reports visible networks whose SSID matches the filter, and the two connect hooks poll the
 * current SSID and local IP until the device hotspot or the router is joined. connectWiFi(ssid,
 * password) and the router setters only store credentials for the hooks to read later, so they
 * must be called before the matching step starts. A network counts as joined when the current SSID
 * matches the target and getGateWayIp() derives an address. The hotspot hook then reports that
 * gateway to the connect listener and parks the worker, while the router hook stops the whole
 * helper.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiAdmin;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiAutoConnectManager;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 *  Wi-Fi扫描帮助类
 */
public class WiFiHelperImpl extends WiFiHelper {

    /**
     * Latest scan results, refreshed by both scan loops and passed to the config helpers when a
     * network is added.
     */
    private List<ScanResult> list = new ArrayList<ScanResult>();
    private WifiUtils wifiUtil;
    /**
     * Separate from the base class's flag of the same name; only connectWiFi() reads it, and it
     * clears it once the hotspot is joined.
     */
    private boolean running = true;
    private WifiAutoConnectManager wifiautoconnect;
    private String apssid;
    private String appassword;
    private String routerssid;
    private String routerpassword;
    public WiFiHelperImpl(Context context) {
        super(context);
        wifiUtil = new WifiUtils(context);
        wifiautoconnect = new WifiAutoConnectManager(context);
    }

    @Override
    protected void scanWiFi() throws InterruptedException {
        wifiUtil.WifiOpen();
        wifiUtil.WifiStartScan();
        Thread.sleep(3000);
        list = wifiUtil.getScanResults();
        wifiUtil.getConfiguration();
        if (list != null) {
            // Walks the results from last to first and skips entries with no SSID; each match goes
            // to the listener on the worker thread.
            for (int i = list.size() - 1; i >= 0; i--) {
                ScanResult scanResult = list.get(i);
                if (scanResult == null) {
                    continue;
                }
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }
                String targetSsidd = scanResult.SSID;

                if (filter == null || targetSsidd.toUpperCase().
                        startsWith(filter.toUpperCase())) {
                    Logc.i("uu====扫描到设备 filter:" + filter + " scanResult.SSID:" + scanResult.SSID);
                    if (onWiFiScanListener != null) {
                        onWiFiScanListener.onWiFiFound(scanResult);
                    }
                }
            }
        }
    }

    @Override
    public void connectWiFi(String ssid, String password) {
        apssid = ssid;
        appassword = password;
    }

    protected void setRouterssid(String routerssid){
        this.routerssid =routerssid;
    }

    protected void setRouterpassword(String routerpassword){
        this.routerpassword = routerpassword;
    }

    /**
     * Polls until the hotspot is joined with a usable address, and ends by throwing
     * InterruptedException, either from an outside interrupt or from the one waitfor() sets on
     * success. Failed passes count up connApCount, which drives the one-time timeout callback and
     * the router disconnect. They also count up circle, which schedules the reconnect attempts.
     */
    protected void connectWiFi() throws InterruptedException {
        boolean isPressConnAp = false;
        int connApCount = 0;
        int circle = 0;
        int reConnTimes = 0;
        connWiFi(apssid, appassword);
        Thread.sleep(3000);
        String current = WifiUtils.getSSid(AppDelegate.getAppContext());
        boolean isConnAp = checkWiFiConnectState(current);
        while (running) {
            if (!isConnAp) {
                connApCount++;
                if (netWorkConnectListener != null) {
                    int cCount = netWorkConnectListener.getConnApCount();
                    Logc.w("uu== connApCount:" + connApCount + " ApCountTrigger:" + cCount + " ApCountTrigger:" + netWorkConnectListener.isconnApCountTrigger());
                    // The callback fires at most once per attempt, when failed passes reach the
                    // listener's count; the trigger flag blocks repeats until process() resets it.
                    // A true return from the callback suppresses the automatic reconnects below.
                    if (connApCount >= cCount && !netWorkConnectListener.isconnApCountTrigger()) {
                        //超过设置的时间,调用接口
                        isPressConnAp = netWorkConnectListener.onConnDeviceApTimeout(context, apssid);
                        netWorkConnectListener.setIsconnApCountTrigger(true);
                    }
                }
                circle += 1;
                // Every seventh failed pass retries, alternating on reConnTimes: 0 uses
                // reConnAp(), 1 uses connWiFi(), 2 uses reConnAp() again, and so on.
                if (circle >= 7) {
                    circle = 0;
                    if (netWorkConnectListener != null && isPressConnAp) {
                    } else {
                        Logc.i("==uu===重新连接热点 " + circle);
                        if (reConnTimes % 2 == 0) {
                            reConnAp(apssid, appassword);
                        } else {
                            connWiFi(apssid, appassword);
                        }
                        reConnTimes++;
                        Thread.sleep(1000);
                    }
                }
            }

            current = WifiUtils.getSSid(AppDelegate.getAppContext());
            isConnAp = checkWiFiConnectState(current);
            String[] ip = getGateWayIp(context);
            // Matching the SSID is not enough; the local IP must also yield a gateway address.
            isConnAp = (isConnAp && ip !=null);
            if (isConnAp) {
                if (ip != null) {
                    Logc.d("uu== 已经连上热点,Ip地址:" + ip[0]);
                    if (onWiFiConnectListener != null) {
                        onWiFiConnectListener.onWiFiConnected(ip[0]);
                    }

                    // waitfor() runs on this worker thread, so it sets the worker's own interrupt
                    // flag. The Thread.sleep() below then throws at once and ends this method, and
                    // process() clears the flag before parking.
                    running = false;
                    waitfor();
                } else {
                    Logc.d("uu== 已经连上热点:" + current + " 正在获取Ip地址:" + ip);
                }
            } else {
                Logc.e(circle + " uu== 未连上设备热点，当前连接WiFi:" + current + " 设备热点:" + apssid + " ip:" + ((ip != null && ip.length > 0) ? ip[0] : "") + " connected:" + isConnAp + " connApCount:" + connApCount + " ApCountTrigger:" + (netWorkConnectListener == null ? "" : netWorkConnectListener.isconnApCountTrigger()));
            }

            if (wifiUtil != null) {
                wifiUtil.WifiOpen();
                wifiUtil.WifiStartScan();
            }
            Thread.sleep(1000);
            list = wifiUtil.getScanResults();
            // Checks whether the hotspot still shows up in the scan; the result is only logged.
            boolean is = false;
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    ScanResult scanResult = list.get(i);
                    if (scanResult == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(scanResult.SSID)) {
                        continue;
                    }
                    String targetSsidd = scanResult.SSID.replace("\"", "");
                    if (targetSsidd.equalsIgnoreCase(apssid)) {
                        is = true;
                    }
                }
            }
            if (!is) {
                Logc.e("uu== 设备热点已经不存在");
            }
            // After ten failed passes, if the current SSID is still the router, the router network
            // is disconnected. Setting circle to 10 makes the next failed pass reach the retry
            // threshold at once (11 >= 7).
            if (connApCount >= 10) {
                if (!TextUtils.isEmpty(routerssid) && !TextUtils.isEmpty(current) && routerssid.equalsIgnoreCase(current)) {
                    Logc.i("uu 依然连接的路由器，休眠3秒后断开路由重新连接热点  " + routerssid);
                    circle = 10;
                    Thread.sleep(3000);
                    wifiUtil.getConfiguration();
                    // 判断当前有无配置过这个点
                    int wifiItemId = wifiUtil.IsConfiguration("\"" + routerssid + "\"");
                    wifiUtil.disconnect(wifiItemId);
                }
            }
        }
    }

    /**
     * Polls once a second until the current SSID equals routerssid (ignoring case) and a gateway
     * address is derived, and reissues connWiFi() every tenth failed pass. There is no other exit,
     * so it runs until joined or until an interrupt ends the sleep.
     */
    protected void connectRouter() throws InterruptedException {
        int count = 0;
        connWiFi(routerssid, routerpassword);
        while (true) {
            String current = WifiUtils.getSSid(context);
            boolean isConnAp = !TextUtils.isEmpty(current) && current.equalsIgnoreCase(routerssid);
            String[] ip = getGateWayIp(context);
            isConnAp = (isConnAp && ip!=null);
            if (isConnAp && ip != null) {
                Logc.e("uu==========网畅通==== " + current + " " + ip[0] + "  router:" + routerssid + " apssid:"+apssid);
                if (ip != null) {
                    // The worker stops the helper from its own thread; with running cleared by
                    // stop(), process() leaves its loop after this method returns.
                    waitfor();
                    stop();
                    break;
                }
            }
            count += 1;
            if (count >= 10) {
                count = 0;
                connWiFi(routerssid, routerpassword);
            }
            //休眠1秒
            Thread.sleep(1000);
        }
    }

    /**
     * Returns true at once when the current SSID already equals the target, ignoring case. For an
     * open network it reuses a saved configuration if one exists, and otherwise goes through
     * connNoPassAp(), which always reports true. For a secured network it adds a config from the
     * latest scan list and returns true for any id other than -1, whether or not ConnectWifi()
     * succeeds.
     */
    private boolean connWiFi(String ssid, String password) {
        String current = WifiUtils.getSSid(AppDelegate.getAppContext());
        Logc.e("uu== ====connectWiFi 当前WIFI信息:" + current + " 目标热点:" + ssid);
        if (ssid == null || current == null || !current.equalsIgnoreCase(ssid)) {
            boolean isconnnoPassAp = false;
            if (TextUtils.isEmpty(password)) {
                //无密码wifi
                wifiUtil.getConfiguration();
                int wifiItemId = wifiUtil.IsConfiguration("\"" + ssid + "\"");
                Logc.i("uu== ====connectWiFi wifiItemId:" + wifiItemId);
                if (wifiItemId != -1) {
                    //是否配置过
                    wifiUtil.addNetwork(ssid, password);
                    if (wifiUtil.ConnectWifi(wifiItemId)) {
                        Logc.i("uu=====connectWiFi 正在连接指定WIFI:" + ssid + " wifiItemId:" + wifiItemId);
                    } else {
                        Logc.i("uu=====connectWiFi 正在连接指定WIFI失败...:" + ssid + " wifiItemId:" + wifiItemId);
                    }
                } else {
                    isconnnoPassAp = connNoPassAp(ssid, "");
                    if (isconnnoPassAp) {
                        Logc.i("uu=====connectWiFi 经判断,已经连接WIFI:" + ssid);
                        return true;
                    } else {
                        Logc.i("uu=====connectWiFi 正在连接的指定WIFI失败:" + ssid + " wifiItemId:" + wifiItemId);
                        wifiUtil.removeNetWork(wifiUtil.getWifiConfiguration1("\"" + ssid + "\""));
                        wifiUtil.addNetwork(ssid, password);
                    }
                }
            } else if (!TextUtils.isEmpty(password)) {
                // An id of -1 means no configuration was created, and the method falls through to
                // false.
                int wifiItemId = wifiUtil.AddWifiConfig(list, ssid, password);
                if (wifiItemId != -1) {
                    wifiUtil.getConfiguration();
                    if (wifiUtil.ConnectWifi(wifiItemId)) {
                        Logc.i("uu====connectWiFi正在连接有密码WIFI:" + ssid);
                    }
                    return true;
                } else {
                    //连接失败
                    Logc.i("uu====connectWiFi有密码WIFI连接失败:" + ssid);
                }
            } else {
                Logc.i("uu====connectWiFi WIFI密码不能为空:" + ssid + " " + password);
            }
        } else {
            return true;
        }
        return false;
    }

    
    /**
     * Always returns true, whatever connNoPass() achieved.
     */
    private boolean connNoPassAp(String wifiItemSSID, String wifiPassword) {
        Logc.i("uu== ====connNoPassAp:" + wifiItemSSID);
        this.connNoPass(wifiPassword, wifiItemSSID);
        return true;
    }

    /**
     * True only when apssid and the current SSID are both non-empty and equal, ignoring case.
     */
    private boolean checkWiFiConnectState(String current) {
        return (!TextUtils.isEmpty(apssid) && !TextUtils.isEmpty(current) && apssid.equalsIgnoreCase(current));
    }

    /**
     * 无密码连接
     *
     * @param wifiPassword
     */
    private void connNoPass(String wifiPassword, String wifiItemSSID) {
        // Its only caller passes an empty, non-null password, so this adds a config for the SSID
        // through WifiAdmin and connects to it when the returned id is not -1.
        WifiAdmin wiFiAdmin = wifiUtil.getWifiAdmin();
        if (wifiPassword != null) {
            int wifiItemId = wiFiAdmin.addWifiConfig(list, wifiItemSSID, wifiPassword);
            Logc.i("uu== ====connNoPass:" + wifiItemId);
            if (wifiItemId != -1) {
                wiFiAdmin.getConfiguration();
                boolean connected = wiFiAdmin.ConnectWifi(wifiItemId);
                if (connected) {

                }
            }
        }
    }

    private boolean reConnAp(final String ssid, final String password) {
        // Uses WPA when a password is given and no security otherwise; exceptions from the connect
        // manager are dropped, and the result is always false.
        WifiAutoConnectManager.WifiCipherType type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
        if (!TextUtils.isEmpty(password)) {
            type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        }
        try {
            this.wifiautoconnect.processConn(ssid, password, type);
        } catch (Exception ee) {
        }

        return false;
    }

    /**
     *  根据本机IP推算网关地址(x.x.x.1)和广播地址(x.x.x.255)
     * @param context
     * @return 未获取到有效IP时返回null
     */
    private String[] getGateWayIp(Context context) {
        String[] ip = null;
        String ip1 = IpUtils.getLocalIP(context);
        if (!TextUtils.isEmpty(ip1)) {
            String[] ipstrs = ip1.split("\\.");
            String ip2 = "";
            ip2 = ipstrs[0] + "." + ipstrs[1] + "." + ipstrs[2] + ".1";
            String bIp = ipstrs[0] + "." + ipstrs[1] + "." + ipstrs[2] + ".255";
            if (ip2.equalsIgnoreCase("0.0.0.1")) {
                ip2 = "";
            } else if (ip2 != null && !ip2.equalsIgnoreCase("") && !ip2.equalsIgnoreCase("0.0.0.1")) {
                ip = new String[]{ip2, bIp};
            }
        }
        return ip;
    }

    private boolean isInternet() {
        return connBaiduTest();
    }

    /**
     * Makes one GET to a fixed HTTPS address with one-second connect and read timeouts and
     * redirects off, so only a direct 200 counts as online. Any exception or other status gives
     * false, and the connection is disconnected in every case.
     */
    public static boolean connBaiduTest() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://www.baidu.com");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setUseCaches(false);
            connection.connect();
            int rcode = connection.getResponseCode();
            if (rcode == 200) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }
}
