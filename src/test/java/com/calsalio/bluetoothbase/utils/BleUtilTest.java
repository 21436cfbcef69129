/*
 * Drives BleUtil against Robolectric's package-manager, Bluetooth-adapter and location shadows. It
 * checks BLE support and the enabled state, both ways of turning Bluetooth on, the location check
 * and MAC normalisation.
 */
package com.calsalio.bluetoothbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void enableSupportAndLocationChecks() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The feature flag and the adapter state are set separately, so support can hold while the
        // adapter is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertTrue(BleUtil.isSupportBle(app));
        assertFalse(BleUtil.isBleEnable(app));

        // Given a Context, enableBluetooth switches the adapter on directly.
        BleUtil.enableBluetooth(app);
        assertTrue(BleUtil.isBleEnable(app));

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Given an Activity and a request code, it starts an ACTION_REQUEST_ENABLE intent for
        // result instead of switching the adapter itself.
        BleUtil.enableBluetooth(activity, 7);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertFalse(BleUtil.isLocationOpen(app));
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue("true when both GPS and network location are off", BleUtil.isLocationOpen(app));

        // With the BLE feature withdrawn, isBleEnable is false even though the adapter was
        // switched on above, so it checks support as well as adapter state.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(BleUtil.isBleEnable(app));
    }

    @Test
    public void convertValidMacGivesTheColonForm() {
        // A bare 12-character hex string gets a colon after every two characters, and its case is
        // kept; in a dash-separated MAC the dashes become colons.
        assertEquals("c8:fd:19:00:00:01", BleUtil.convertValidMac("c8fd19000001"));
        assertEquals("C8:FD:19:00:00:01", BleUtil.convertValidMac("C8-FD-19-00-00-01"));
        assertEquals("C8:FD:19:00:00:01", BleUtil.convertValidMac("C8:FD:19:00:00:01"));
        // Mixed separators, a non-hex character and null each throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> BleUtil.convertValidMac("C8-FD:19-00-00-01"));
        assertThrows(IllegalArgumentException.class, () -> BleUtil.convertValidMac("G8FD19000001"));
        assertThrows(IllegalArgumentException.class, () -> BleUtil.convertValidMac(null));
    }
}
