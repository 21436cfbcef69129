/*
 * Tests WiFiHelperImpl and PermissionUtils under Robolectric, using the shadow Wi-Fi and location
 * services instead of a radio. The helpers fake what the system would do: network builds scan
 * results, joined reports the phone's current network and address, and enabled reads which network
 * the helper last switched on. The tests drive a scan with a name filter, the join to a device AP
 * and its gateway, the return to the router and the release of the router, and then the BLE
 * location check.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.utils.PermissionUtils;
import com.calsalio.open.lib.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WiFiHelperImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets the tests set scan results and connection info, and read which network the
     * code under test enabled last.
     */
    private final ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));

    /**
     * Only the SSID is set; every other field of the result keeps its default.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    /** The phone is now on ssid with the address ip. */
    private void joined(String ssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        wifi.setConnectionInfo(info);
    }

    private boolean enabled(String ssid) {
        // Saved Wi-Fi configurations keep their SSID in quotes, so the plain name is wrapped
        // before comparing; the pair's first value is the network id.
        return wifi.getLastEnabledNetwork() != null
                && ("\"" + ssid + "\"").equals(wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
    }

    @Test
    public void scanFindsTheDeviceApsConnectGivesItsGatewayAndTheRouterIsRejoined() throws Exception {
        AppDelegate.init(app, "app1", "key1");
        // Two names match "LAMP" with different case and one does not, so finding both lamp names
        // shows the filter ignores case.
        wifi.setScanResults(Arrays.asList(network("Lamp_01"), network("HomeRouter"), network("lamp_02")));
        joined("HomeRouter", "192.168.1.23");
        WiFiHelperImpl helper = new WiFiHelperImpl(app);
        helper.setFilter("LAMP");
        // A thread-safe list, because the scan callback adds from the helper's thread while the
        // test thread polls the size.
        List<String> found = new CopyOnWriteArrayList<>();
        helper.startScan(result -> found.add(result.SSID));
        // Waits until exactly two results are in; together with the containsAll check this means
        // the router name was filtered out.
        CloudFixture.await(() -> found.size() == 2);
        assertTrue(found.containsAll(Arrays.asList("Lamp_01", "lamp_02")));
        Thread.sleep(500);
        helper.stopScan();

        String[] gateway = new String[1];
        helper.setRouterSsid("HomeRouter");
        helper.setRouterPassword("secret");
        // An empty AP password; the callback gets the gateway address once the phone is on the AP.
        helper.connect("Lamp_01", "", ip -> gateway[0] = ip);
        CloudFixture.await(() -> enabled("Lamp_01"));
        // The test plays the system: only after the helper has enabled Lamp_01 does it report the
        // phone on that network with address 10.10.100.5.
        joined("Lamp_01", "10.10.100.5");
        CloudFixture.await(() -> gateway[0] != null);
        assertEquals("10.10.100.1", gateway[0]);

        // Uses the router name and password set earlier; the test again plays the system by
        // reporting the router joined once it is enabled.
        helper.connRouter();
        CloudFixture.await(() -> enabled("HomeRouter"));
        joined("HomeRouter", "192.168.1.23");
        // Reads the private scanThread field of the WiFiHelper base class by reflection, and waits
        // for it to become null, meaning the helper's worker has ended after the router was
        // rejoined.
        Field worker = WiFiHelper.class.getDeclaredField("scanThread");
        worker.setAccessible(true);
        CloudFixture.await(() -> {
            try {
                return worker.get(helper) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPhoneThatStaysOnTheRouterIsDroppedFromItSoItCanJoinTheAp() throws Exception {
        AppDelegate.init(app, "app1", "key1");
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeRouter\"";
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The router is saved and enabled in the shadow manager so that the helper has a real
        // network id to disable.
        int router = manager.addNetwork(home);
        manager.enableNetwork(router, false);
        joined("HomeRouter", "192.168.1.23");
        WiFiHelperImpl helper = new WiFiHelperImpl(app);
        helper.setRouterSsid("HomeRouter");
        helper.connect("Lamp_01", "", ip -> { });
        // Waits at most 300 rounds of 100 ms, about 30 seconds, for the helper to disable the
        // router while the phone keeps reporting it.
        for (int i = 0; i < 300 && wifi.isNetworkEnabled(router); i++) {
            joined("HomeRouter", "192.168.1.23"); // the phone goes back to the router each time
            Thread.sleep(100);
        }
        // Stops the helper's work before the assertion so that no thread is left running after the
        // test.
        helper.stop();
        assertFalse(wifi.isNetworkEnabled(router));
    }

    @Test
    public void bleScanAsksForLocationWhenLocationIsOff() {
        AppDelegate.init(app, "app1", "key1");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The array lets the lambdas write the answer; the asserts assume the callback runs before
        // checkBleLocationPermission returns, since a null value would fail on unboxing.
        Boolean[] granted = new Boolean[1];
        PermissionUtils.checkBleLocationPermission(app, grant -> granted[0] = grant);
        // With both location providers off and no location permission granted, the answer is
        // false.
        assertFalse(granted[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionUtils.checkBleLocationPermission(app, grant -> granted[0] = grant);
        // After both location permissions are granted, the answer is true even though both
        // providers are still off.
        assertTrue(granted[0]);

        // with location on, a missing permission is asked for too
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS back on, denying both permissions again makes the answer false.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionUtils.checkBleLocationPermission(app, grant -> granted[0] = grant);
        assertFalse(granted[0]);
    }
}
