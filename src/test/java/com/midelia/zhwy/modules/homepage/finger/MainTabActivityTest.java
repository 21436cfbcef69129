/*
 * Robolectric tests for the MainTabActivity home screen, run against the shared TestBackend, and
 * each test logs in before the activity is built. Tab titles are read from the presenter's tab
 * list, so the tests check which tabs the user's modules and houses produce, in order. Door
 * passwords are read back from PreferencesProvider once the background loading has stored them.
 * Badge events and scanner clicks only take effect after the main looper is idled, so each step
 * idles it before it asserts.
 */
package com.midelia.zhwy.modules.homepage.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.event.SetTabBadgeEvent;
import com.midelia.zhwy.modules.login.finger.LoginActivity;
import com.midelia.zhwy.modules.qrcode.QrCodeActivity;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.TabInfo;
import com.selrorel.lib.core.LoveBus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * One backend serves every test in the class; it is stopped once in stopBackend after the last
     * test.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /**
     * Waits until the login screen is finishing, which happens only after a successful login, and
     * then builds a fresh MainTabActivity through setup() so it reads the user info the login
     * stored.
     */
    private static MainTabActivity openAs(String mobile, String password) throws Exception {
        LoginActivity login = TestBackend.login(mobile, password);
        TestBackend.waitFor(login::isFinishing);
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * Keeps the presenter's order, so comparing the result with a list checks the order of the
     * tabs as well as their titles.
     */
    private static List<String> titles(MainTabActivity home) {
        List<String> titles = new ArrayList<>();
        for (TabInfo tab : home.tabActivityPresenter.getTabInfo()) {
            titles.add(tab.getTabTitle());
        }
        return titles;
    }

    @Test
    public void buildsTabsFromModulesAndHouseStoresDoorPasswordsAndShowsBadge() throws Exception {
        MainTabActivity home = openAs("13800000001", "123456");

        assertEquals(Arrays.asList("主页", "阳光花园", "开门", "政事", "我"), titles(home));
        // The passwords are stored asynchronously, so this polls until the second gate's entry and
        // the open-door password are both present before the first gate's entry is asserted.
        TestBackend.waitFor(() -> "2222".equals(PreferencesProvider.getDoorPwdMap().get("SN-GATE-2"))
                && "246810".equals(PreferencesProvider.getOpenDoorPwd().getPassword()));
        assertEquals("1111", PreferencesProvider.getDoorPwdMap().get("SN-GATE-1"));

        // The badge belongs to the tab at index 1; idling the main looper lets delivery posted
        // there run before the view is read, and a count of "0" hides the badge instead of showing
        // zero.
        LoveBus.getLovelySeat().post(new SetTabBadgeEvent("3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.commonTabLayout.getMsgView(1).getVisibility());
        assertEquals("3", home.commonTabLayout.getMsgView(1).getText().toString());
        LoveBus.getLovelySeat().post(new SetTabBadgeEvent("0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.commonTabLayout.getMsgView(1).getVisibility());
    }

    @Test
    public void userWithoutPropertyGetsNeitherPropertyNorDoorTab() throws Exception {
        MainTabActivity home = openAs("13800000002", "654321");

        // Without a property the house tab and the door tab are both left out, so three tabs
        // remain and no door passwords are stored.
        assertEquals(Arrays.asList("主页", "约", "我"), titles(home));
        assertTrue(PreferencesProvider.getDoorPwdMap().isEmpty());
    }

    @Test
    public void homeScanOfACheckInCodeShowsTheHousesPlaceInTheQueue() throws Exception {
        MainTabActivity home = openAs("13800000001", "123456");
        // The left title button starts the scanner; the intent it started is passed to
        // buildActivity so the scanner gets the same extras.
        home.findViewById(R.id.tv_title_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The decoded text is the check-in queue address under the zhwy.api.host system property,
        // passed to handleResult as if the camera had read a QR code.
        scanner.handleResult(new Result(System.getProperty("zhwy.api.host") + "api/property/checkin/getCheckinQueue",
                null, null, BarcodeFormat.QR_CODE));

        // The dialog is filled in asynchronously, so this waits for its queue text to appear
        // before checking the current number and the count of people ahead.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestBackend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("12"));
        assertTrue(TestBackend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("当前办理号:9", "预计还差:3人")));
    }
}
