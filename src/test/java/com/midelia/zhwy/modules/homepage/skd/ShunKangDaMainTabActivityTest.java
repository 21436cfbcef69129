package com.midelia.zhwy.modules.homepage.skd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.common.BaseWebViewFragment;
import com.midelia.zhwy.modules.login.finger.LoginActivity;
import com.midelia.zhwy.service.LocationService;
import com.midelia.zhwy.vo.TabInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.igexin.sdk.PushManager;
import zhwy.backend.BackendData;

import java.util.List;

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

    /**
     * Logs in as the user with a house and returns the home screen the login opens.
     */
    static ShunKangDaMainTabActivity loginAndOpenHome() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitFor(login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(ShunKangDaMainTabActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(ShunKangDaMainTabActivity.class, home).setup().get();
    }

    @Test
    public void opensAfterLoginWithFourWebTabsAndSwitchesPagesOnClick() throws Exception {
        ShunKangDaMainTabActivity home = loginAndOpenHome();

        List<TabInfo> tabs = home.tabActivityPresenter.getTabInfo();
        String[] titles = {"首页", "主页", "商城", "我"};
        String[] pages = {"skd.html", "skdIndex.html", "skdShop.html", "skdMe.html"};
        assertEquals(4, home.commonTabLayout.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.get(i).getTabTitle());
            String url = tabs.get(i).getFragment().getArguments().getString(BaseWebViewFragment.URL);
            assertEquals("https://portal-h5.example/" + pages[i] + "#/", url);
        }
        assertEquals(0, home.baseViewPager.getCurrentItem());
        home.commonTabLayout.getChildAt(2).performClick();
        assertEquals(2, home.baseViewPager.getCurrentItem());
        assertEquals(2, home.commonTabLayout.getCurrentTab());
    }

    @Test
    public void postsClientIdStartsLocationServiceAndOffersANewerRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestBackend.data.releases.put(app.getPackageName(), new BackendData.Release(201, "https://download.example/zhwy-2.0.1.apk"));
        try {
            loginAndOpenHome();
            BackendData.User user = TestBackend.data.usersByMobile.get("13800000001");
            TestBackend.waitFor(() -> user.clientId != null);
            assertEquals(PushManager.getInstance().getClientid(app), user.clientId);

            Intent location = null;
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
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestBackend.texts(dialog.getWindow().getDecorView()).contains("确定要退出应用吗？"));
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
