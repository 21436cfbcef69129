/*
 * Logs in the back end's sample user through TestBackend, then opens the general settings screen.
 * It checks the shown version, and that logout clears the stored login and passes the number and
 * password on to LoginActivity before the settings screen finishes.
 */
package com.midelia.zhwy.modules.setting.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.login.finger.LoginActivity;
import com.midelia.zhwy.util.PreferencesProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsSettingActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void showsTheVersionAndLogoutOpensLoginWithTheUsersNumberAndPassword() throws Exception {
        Activity login = TestBackend.login("13800000001", "123456");
        // The login screen finishing is taken as the sign that the login completed and the user
        // info is stored.
        TestBackend.waitFor(login::isFinishing);

        GsSettingActivity activity = Robolectric.setupActivity(GsSettingActivity.class);
        assertEquals("2.0.0", ((TextView) activity.findViewById(R.id.tv_versionCode)).getText().toString());

        TestBackend.click(activity.findViewById(R.id.tv_logout));
        // Logout empties the stored customer record, while the number and password still travel to
        // the next screen as its UserName and Pwd extras.
        assertNull(PreferencesProvider.getUserInfo().getCustLoginVo());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("UserName"));
        assertEquals("123456", next.getStringExtra("Pwd"));
        assertTrue(activity.isFinishing());
    }
}
