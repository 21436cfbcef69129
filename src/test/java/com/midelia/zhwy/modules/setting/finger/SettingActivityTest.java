/*
 * Drives the reminder settings screen against the test back end. It seeds the stored user and a
 * popFlag of "0", then waits for the switches to show the loaded settings. It flips all three
 * switches and checks what reached the back end once the screen stops, plus which LocationService
 * intent was stopped or started. The same ActivityController is stopped and restarted, so the
 * second half works on the same screen and settings map as the first.
 */
package com.midelia.zhwy.modules.setting.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.service.LocationService;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void loadsTheSettingsSavesAToggleAndTheLocationServiceFollowsItsSwitch() throws Exception {
        PreferencesProvider.setUserInfo(new Gson().fromJson("{\"custLoginVo\":{\"globalId\":\"cust-001\",\"mobile\":\"13800000001\"}}", LoginUserExtVo.class));
        // This map is the back end's live record for the user, so the test both seeds it here and
        // reads the saved values from it later.
        Map<String, String> settings = TestBackend.data.usersByMobile.get("13800000001").settings;
        settings.put("popFlag", "0");
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = screen.get();
        Switch wakeUp = (Switch) activity.findViewById(R.id.remind_speech_wake_up);
        Switch waves = (Switch) activity.findViewById(R.id.remind_waves);
        // The settings arrive asynchronously, so the switches are polled until wake-up shows on
        // and waves shows off before anything is clicked.
        TestBackend.waitFor(() -> wakeUp.isChecked() && !waves.isChecked());
        assertEquals("消息提醒", ((TextView) activity.findViewById(R.id.setting_title)).getText().toString());
        assertTrue(((Switch) activity.findViewById(R.id.remind_location)).isChecked());

        wakeUp.performClick();
        waves.performClick();
        activity.findViewById(R.id.remind_location).performClick();
        assertFalse(wakeUp.isChecked());
        assertTrue(waves.isChecked());
        // The new values are only waited for after pause and stop, so the back end is expected to
        // hold them once the screen leaves the foreground. By then the location switch, checked at
        // load and clicked off, must have stopped LocationService.
        screen.pause().stop();
        TestBackend.waitFor(() -> "0".equals(settings.get("wakeUp")));
        assertEquals("1", settings.get("popFlag"));
        assertEquals("1", settings.get("sound"));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());

        // Restarting the same controller and clicking location again turns it back on. Leaving the
        // screen then starts LocationService with a TimeInterval extra of 180.
        screen.restart().resume();
        activity.findViewById(R.id.remind_location).performClick();
        screen.pause().stop();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        assertEquals(180, started.getIntExtra("TimeInterval", 0));
    }
}
