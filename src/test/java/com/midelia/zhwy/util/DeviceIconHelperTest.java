/*
 * Checks that a device type string and a state pick a drawable id. The state chooses the open or
 * closed variant, switch and plain wall lamps share icons, an unknown type falls back to the
 * closed ceiling lamp, and the fingerprint lock's id resolves to a real drawable.
 */
package com.midelia.zhwy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.midelia.zhwy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIconHelperTest {

    @Test
    public void eachDeviceTypeAndStateHasItsIcon() {
        // WALL_LAMP_SWITCH and WALL_LAMP map to the same wall lamp pair: state 0 gives closed and
        // state 1 gives open.
        assertEquals(R.drawable.wall_lamp_close, DeviceIconHelper.GetDevieIcon("WALL_LAMP_SWITCH", 0));
        assertEquals(R.drawable.wall_lamp_open, DeviceIconHelper.GetDevieIcon("WALL_LAMP", 1));
        assertEquals(R.drawable.icon_tv_open, DeviceIconHelper.GetDevieIcon("IF_TV", 2));
        assertEquals(R.drawable.icon_type_lamp2, DeviceIconHelper.GetDevieIcon("LAMP", 0));
        assertEquals(R.drawable.icon_type_socket, DeviceIconHelper.GetDevieIcon("SOCKET", 1));
        assertEquals(R.drawable.scene_panel_eight, DeviceIconHelper.GetDevieIcon("SCENE_PANEL", 1));
        // "NEW_KIND" stands for any unlisted type and gets the closed ceiling lamp.
        assertEquals(R.drawable.ceiling_lamp_close, DeviceIconHelper.GetDevieIcon("NEW_KIND", 0));
        // Asserts only that the id loads as a drawable, not which icon it is.
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(DeviceIconHelper.GetDevieIcon("FINGERPRINT_LOCK", 1)));
    }
}
