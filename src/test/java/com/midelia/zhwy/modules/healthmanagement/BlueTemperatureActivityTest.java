/*
 * Runs BlueTemperatureActivity against ThermometerStandIn and the TestBackend server. After login,
 * the test enables Bluetooth, saves a MAC in the "BLEMacVo" preferences and answers binds to
 * BluetoothService with the binder of a service it created. The thermometer then advertises,
 * accepts the connection and sends a reading, and the main looper is idled after each step so that
 * callbacks posted there run. The test checks the button text and that the server received the
 * reading for the logged-in customer.
 */
package com.midelia.zhwy.modules.healthmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;

import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.webapi.CommonEventHandlerTest;
import com.midelia.zhwy.service.BluetoothService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BlueTemperatureActivityTest {
    private static final String MAC = "C0:FF:EE:00:00:01";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void showsTheThermometersReadingAndUploadsIt() throws Exception {
        CommonEventHandlerTest.logIn();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // commit rather than apply, so the value is stored before the service or the screen reads
        // it.
        app.getSharedPreferences("BLEMacVo", Context.MODE_PRIVATE).edit().putString("blemac", MAC).commit();
        BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
        // Any bind to this component is answered with this service's binder, so the screen talks
        // to the instance created above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothService.class), service.onBind(null));
        ThermometerStandIn thermometer = new ThermometerStandIn(MAC);

        BlueTemperatureActivity screen = Robolectric.buildActivity(BlueTemperatureActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // advertise needs the one scan the screen started, so the screen must be set up first.
        thermometer.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        thermometer.acceptConnection();
        shadowOf(Looper.getMainLooper()).idle();
        Button status = (Button) screen.findViewById(R.id.iv_inCheck);
        // Once connected and before any reading, the button is expected to show "开始检测".
        assertEquals("开始检测", status.getText().toString());

        thermometer.measure("36.8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36.8℃", status.getText().toString());
        // The upload runs in the background, so waitFor idles the main looper until the server
        // records a temperature.
        TestBackend.waitFor(() -> !TestBackend.server.bridge().temperatures.isEmpty());
        // The server records the customer id and the reading joined by a colon.
        assertEquals(Arrays.asList("cust-001:36.8"), TestBackend.server.bridge().temperatures);
        assertTrue(!screen.isFinishing());
    }
}
