/*
 * Tests for the ShunKangDaMainTabActivity home screen that the login opens, using the shared
 * TestBackend. loginAndOpenHome builds the home screen from the exact intent the login started,
 * and HomeTabBridgeTest reuses it. The tests cover the four web tabs, the client id upload, the
 * location service, the update dialog, confirmation before leaving, and the per-user wake-up
 * setting. Started services are drained from the application shadow, and each drain empties that
 * queue.
 */
package com.midelia.zhwy.modules.homepage.skd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.speech.recognizer.WakeUpHelper;
import com.midelia.zhwy.R;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.login.finger.LoginActivity;
import com.midelia.zhwy.service.LocationService;
import com.midelia.zhwy.vo.TabInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.speech.EventManagerFactory;
import com.igexin.sdk.PushManager;
import zhwy.backend.BackendData;

import java.util.List;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShunKangDaMainTabActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** The speech engines that a home screen's service starts live as long as the JVM. */
    @After
    public void releaseSpeechEngines() {
        com.midelia.speech.SpeechEngines.releaseAll();
    }

    /**
     * Logs in as the user with a house and returns the home screen the login opens.
     */
    static ShunKangDaMainTabActivity loginAndOpenHome() throws Exception {
        return loginAndOpenHome("13800000001", "123456");
    }

    /**
     * Asserts the login's next started activity targets this home screen, then builds the activity
     * from that intent, so any extras the login adds reach it.
     */
    static ShunKangDaMainTabActivity loginAndOpenHome(String mobile, String password) throws Exception {
        LoginActivity login = TestBackend.login(mobile, password);
        TestBackend.waitFor(login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(ShunKangDaMainTabActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(ShunKangDaMainTabActivity.class, home).setup().get();
    }

    @Test
    public void opensAfterLoginWithFourWebTabsAndSwitchesPagesOnClick() throws Exception {
        ShunKangDaMainTabActivity home = loginAndOpenHome();

        List<TabInfo> tabs = home.tabActivityPresenter.getTabInfo();
        // Titles and page names are listed in tab order; each tab's fragment gets the portal
        // address plus the page name and "#/" as its URL argument.
        String[] titles = {"首页", "主页", "商城", "我"};
        String[] pages = {"skd.html", "skdIndex.html", "skdShop.html", "skdMe.html"};
        assertEquals(4, home.commonTabLayout.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.get(i).getTabTitle());
            String url = tabs.get(i).getFragment().getArguments().getString(BaseWebViewFragment.URL);
            assertEquals("https://portal-h5.example/" + pages[i] + "#/", url);
        }
        assertEquals(0, home.baseViewPager.getCurrentItem());
        // Clicking the layout's third child has to move the pager and the tab strip to index 2
        // together.
        home.commonTabLayout.getChildAt(2).performClick();
        assertEquals(2, home.baseViewPager.getCurrentItem());
        assertEquals(2, home.commonTabLayout.getCurrentTab());
    }

    @Test
    public void postsClientIdStartsLocationServiceAndOffersANewerRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before the home screen opens, so the location service is
        // started during this test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Release 201 is registered for this package so the update dialog appears; the finally
        // block puts release 200 back, so later tests that use the same backend data do not see
        // the newer release.
        TestBackend.data.releases.put(app.getPackageName(), new BackendData.Release(201, "https://download.example/zhwy-2.0.1.apk"));
        try {
            loginAndOpenHome();
            BackendData.User user = TestBackend.data.usersByMobile.get("13800000001");
            // The client id is uploaded asynchronously; the stored value must equal the one the
            // push SDK reports for the app.
            TestBackend.waitFor(() -> user.clientId != null);
            assertEquals(PushManager.getInstance().getClientid(app), user.clientId);

            Intent location = null;
            // Reads every started service until the queue is empty and keeps the last
            // LocationService intent, whose interval extra must be 180.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (LocationService.class.getName().equals(started.getComponent().getClassName())) {
                    location = started;
                }
            }
            assertNotNull(location);
            assertEquals(180, location.getIntExtra("TimeInterval", 0));

            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && TestBackend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
        } finally {
            TestBackend.data.releases.put(app.getPackageName(), new BackendData.Release(200, "https://download.example/zhwy-2.0.0.apk"));
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ShunKangDaMainTabActivity home = loginAndOpenHome();
        // A volume key must not open a dialog, so the latest dialog has to stay the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertSame(before, ShadowDialog.getLatestDialog());
        // A full back press (down, then up) leaves the activity running and shows the exit
        // confirmation instead.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestBackend.texts(dialog.getWindow().getDecorView()).contains("确定要退出应用吗？"));
        // This button leads to a started intent with the HOME category, so the app goes to the
        // launcher while the activity is not finished.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void settingsFetchedForTheUserSwitchWakeUpAndStartTheSpeechService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each row gives a mobile, a password and the last command expected on the "wp" engine:
        // the first user's settings turn wake-up on, the second user's turn it off.
        String[][] cases = {{"13800000001", "123456", "wp.start"}, {"13800000002", "654321", "wp.stop"}};
        for (String[] c : cases) {
            // The stored user is cleared first; otherwise the login screen passes a stored user
            // straight on and the second user would never log in.
            PreferencesProvider.remove("USER_INFO");
            ShunKangDaMainTabActivity home = loginAndOpenHome(c[0], c[1]);
            // This key, the mobile followed by "speechWakeUp", appears once the user's settings
            // have been fetched, and the test uses it as the sign that the fetch is done.
            TestBackend.waitFor(() -> app.getSharedPreferences("UPLOAD_STATUS", 0).contains(c[0] + "speechWakeUp"));
            boolean started = false;
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                started |= WakeUpAndUnlockService.class.getName().equals(service.getComponent().getClassName());
            }
            assertTrue(started);

            // Releases the helpers left from the previous case before a new WakeUpAndUnlockService
            // is created.
            WakeUpHelper.getInstance().release();
            RecognizerHelper.getInstance().release();
            ServiceController<WakeUpAndUnlockService> speech = Robolectric.buildService(WakeUpAndUnlockService.class).create();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
            // permission is answered as granted.
            int[] granted = new int[request.requestedPermissions.length];
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            List<String> commands = EventManagerFactory.latest("wp").commands();
            assertEquals(c[2], commands.get(commands.size() - 1));
            // The service is destroyed before the next case builds its own.
            speech.destroy();
        }
    }
}
