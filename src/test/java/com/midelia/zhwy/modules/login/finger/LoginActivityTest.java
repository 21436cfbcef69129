/*
 * Tests for LoginActivity against the shared TestBackend: a correct login stores the user, houses
 * and credentials and opens the ShunKangDa home screen. A user without a house is still stored. A
 * wrong password shows the backend's message and stores nothing, and an empty field is refused
 * before any request. The last two tests cover the fields filled from logout extras and a stored
 * user who passes straight through.
 */
package com.midelia.zhwy.modules.login.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.midelia.zhwy.R;

import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Test
    public void rightPasswordStoresUserHousesAndLoginUserThenOpensHome() throws Exception {
        Activity activity = TestBackend.login("13800000001", "123456");
        // The activity finishes only after the login has succeeded, so waiting for that also waits
        // for the user info to be stored.
        TestBackend.waitFor(activity::isFinishing);

        LoginUserExtVo user = PreferencesProvider.getUserInfo();
        assertEquals("cust-001", user.getCustLoginVo().getGlobalId());
        assertEquals("阳光花园", user.getUserHouseList().get(0).getProjectName());
        assertEquals("1-101", user.getUserHouseVo().getHouseNum());
        assertEquals("u-001", user.getUserId());
        assertEquals("13800000001", user.getMobile());
        // The password entered is stored along with the user, next to the id and the mobile.
        assertEquals("123456", user.getPasswd());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.midelia.zhwy.modules.homepage.skd.ShunKangDaMainTabActivity", home.getComponent().getClassName());
    }

    @Test
    public void userWithoutHouseIsStoredAsLoggedIn() throws Exception {
        Activity activity = TestBackend.login("13800000002", "654321");
        TestBackend.waitFor(activity::isFinishing);

        LoginUserExtVo user = PreferencesProvider.getUserInfo();
        // Without a house the global id is read from the user object itself, and the house stays
        // null.
        assertEquals("cust-002", user.getGlobalId());
        assertNull(user.getUserHouseVo());
    }

    @Test
    public void wrongPasswordShowsTheBackEndsTextAndStoresNothing() throws Exception {
        Activity activity = TestBackend.login("13800000001", "000000");
        // The toast text comes from the backend's reply; waiting on it covers the asynchronous
        // request.
        TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A null customer login object means no user was stored, and the activity stays open so
        // the user can try again.
        assertNull(PreferencesProvider.getUserInfo().getCustLoginVo());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // The server's request count is taken before and after both attempts; if it stays the
        // same, the check ran on the device and sent nothing.
        int requests = TestBackend.server.getRequestCount();
        TestBackend.login("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        TestBackend.login("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, TestBackend.server.getRequestCount());
    }

    @Test
    public void logoutsExtrasFillTheFields() {
        // A logout passes the credentials back in the UserName and Pwd extras, and they fill the
        // two fields.
        Intent logout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("UserName", "13800000001").putExtra("Pwd", "123456");
        Activity activity = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void storedUserPassesStraightOn() {
        // A stored user needs only a customer login object with a global id to count as logged in.
        LoginUserExtVo user = new LoginUserExtVo();
        user.setCustLoginVo(new com.google.gson.Gson().fromJson("{\"globalId\":\"cust-001\"}",
                com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo.class));
        PreferencesProvider.setUserInfo(user);

        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        // The activity finishes during setup and starts the home screen without showing the form.
        assertTrue(activity.isFinishing());
        assertEquals("com.midelia.zhwy.modules.homepage.skd.ShunKangDaMainTabActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
