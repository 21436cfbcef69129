package com.calsalio.h5.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.cloud.H5Cloud;
import com.calsalio.example.DevicePageActivity;
import com.calsalio.h5.sdk.H5Pages;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.open.lib.CloudFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class H5CommonBaseControlActivityTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();

    @Test
    public void devicePageLoadsThePlugInWalksBackAndFollowsThePagesTitle() throws Exception {
        // The cloud serves the common package for app sign sign1 and a plug-in for product 7; the
        // SDK must be started with that sign.
        H5Cloud h5 = new H5Cloud(fixture.server);
        h5.setCommon("sign1", "1", Collections.singletonMap("js/bridge.js", "//"));
        h5.setPlug(7, "1", "2", Collections.singletonMap("index.html", "<html>lamp</html>"));
        Application app = RuntimeEnvironment.getApplication();
        HetH5SdkManager.getInstance().inith5Sdk(app, "sign1");

        // A null URL leaves the screen to find the product's page on its own.
        H5CommonBaseControlActivity.startH5CommonBaseControlActivity(app, DevicePageActivity.class, H5Pages.device("d1", 7), null);
        DevicePageActivity page = Robolectric.buildActivity(DevicePageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        H5Pages.runStartedServices();
        // Waits until the WebView has loaded the unpacked version 1 page of product 7.
        H5Pages.await(() -> H5Pages.lastUrl(page.mWebView).endsWith("_productId_7_version_1/page/index.html"));
        String index = page.mWebView.getUrl();
        // A dialog is shown while the page is fetched; the page is only settled once it has
        // closed.
        H5Pages.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(index, index.startsWith("file:///"));

        ShadowWebView web = shadowOf((android.webkit.WebView) page.mWebView.getView());
        // Two history entries make a back step possible; the back key must then load index again
        // and keep the screen open.
        web.pushEntryToHistory(index);
        web.pushEntryToHistory(index.replace("index.html", "timer.html"));
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(index, page.mWebView.getUrl());
        assertFalse(page.isFinishing());

        H5NativeBridge bridge = (H5NativeBridge) H5Pages.bridge(page.mWebView);
        bridge.setTitle("Lamp");
        // Child 1 of the custom title bar is the title text that setTitle changes.
        assertEquals("Lamp", ((TextView) page.mCustomTitle.getChildAt(1)).getText().toString());
        bridge.setNavigationBarButton("1", "1", "s", "f", "c");
        // After this call, child 2 of the title bar is hidden.
        assertEquals(View.GONE, page.mCustomTitle.getChildAt(2).getVisibility());
        // With every title argument null, the whole title bar is hidden.
        bridge.setNavigationBarTitle(null, null, null, null, "s", "f", "c");
        assertEquals(View.GONE, page.mCustomTitle.getVisibility());
        page.onLeftClick();
        assertTrue(page.isFinishing());

        H5CommonBaseControlActivity.startH5CommonBaseControlActivity(app, DevicePageActivity.class, H5Pages.device("d1", 7), null);
        DevicePageActivity again = Robolectric.buildActivity(DevicePageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        H5Pages.runStartedServices();
        // The second opening must land on the same local index URL as the first.
        H5Pages.await(() -> index.equals(again.mWebView.getUrl()));
        H5Pages.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
