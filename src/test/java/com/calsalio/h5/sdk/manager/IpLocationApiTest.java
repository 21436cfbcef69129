/*
 * Drives the HTML5 page bridge on Robolectric. A page asks AppJavaScriptsBridge for the user's
 * location, the request goes to the H5Cloud server built on the fixture's server, and the answer
 * comes back as a javascript: URL loaded into the WebView, which H5Pages.lastUrl reads. The second
 * test pushes run data and error data through HtmlFiveManager and checks that the page receives
 * them with different type numbers. CloudFixture starts and authorizes the SDK before each test.
 */
package com.calsalio.h5.sdk.manager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calsalio.cloud.H5Cloud;
import com.calsalio.h5.sdk.H5Pages;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.open.lib.CloudFixture;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IpLocationApiTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();

    /** A screen that leaves every page request of this test to the bridge. */
    private static class Screen implements IAppJavaScriptsInterface {
        public void setTitle(String title) {
        }

        public void onLoadH5Failed(int errCode, String errMsg) {
        }

        public void tips(String tip) {
        }

        public String getModeJson() {
            return null;
        }

        public void onWebViewCreate() {
        }

        public void send(String data, IMethodCallBack methodCallBack) {
        }

        public void h5SendDataToNative(int id, String url, String data, IH5CallBack ih5CallBack) {
        }

        public void h5GetDataFromNative(int id, String url, IH5CallBack ih5CallBack) {
        }
    }

    @Test
    public void pageGetsTheLocationOfThePhonesIpAddress() {
        // H5Cloud is built on the fixture's server, and its locations map supplies the place that
        // the location lookup reports.
        H5Cloud h5 = new H5Cloud(fixture.server);
        Map<String, String> hangzhou = new LinkedHashMap<>();
        hangzhou.put("latitude", "30.27");
        hangzhou.put("longitude", "120.15");
        hangzhou.put("countryName", "China");
        hangzhou.put("provinceName", "Zhejiang");
        hangzhou.put("cityName", "Hangzhou");
        // The test expects a hit on this loopback entry, so the address the IP service reports for
        // the phone must be 127.0.0.1.
        h5.locations.put("127.0.0.1", hangzhou);
        // Points the IP lookup at the fixture server's /cityjson path, and it is set before any
        // location request is made.
        System.setProperty("calsalio.ip.url", fixture.server.url() + "/cityjson");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // The constructor attaches the bridge to the WebView. The manager itself is not kept,
        // because the test reaches the bridge through H5Pages.bridge.
        new HtmlFiveManager(activity, webView, new Screen());
        AppJavaScriptsBridge bridge = (AppJavaScriptsBridge) H5Pages.bridge(webView);

        // The last argument, the callback name, ends up as the final quoted argument of the
        // JavaScript call, which is why the wait below matches "','c1')".
        bridge.userLocation("wgs84", false, "s1", "f1", "c1");
        CloudFixture.await(() -> H5Pages.lastUrl(webView).endsWith("','c1')"));
        String answer = H5Pages.lastUrl(webView);
        // The address field joins the country, province and city names with no separator, so China
        // + Zhejiang + Hangzhou gives ChinaZhejiangHangzhou.
        assertTrue(answer, answer.contains("\"latitude\":30.27") && answer.contains("\"address\":\"ChinaZhejiangHangzhou\""));

        // With no entry for the address, the failure path answers through userLocationResponse and
        // uses the fail name f2 instead of the callback name.
        h5.locations.clear();
        bridge.userLocation("wgs84", false, "s2", "f2", "c2");
        CloudFixture.await(() -> H5Pages.lastUrl(webView).equals("javascript:webInterface.userLocationResponse('no found method','f2')"));
    }

    @Test
    public void errorDataReachesThePageAsErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        HtmlFiveManager manager = new HtmlFiveManager(activity, webView, new Screen());
        // Run data reaches the page as type 1 and error data as type 2. Each call loads its URL
        // before returning, so no await is needed here.
        manager.updateRunData("{\"power\":1}");
        assertTrue(H5Pages.lastUrl(webView), H5Pages.lastUrl(webView).contains("\"type\":1"));
        manager.updateErrorData("{\"fault\":3}");
        assertTrue(H5Pages.lastUrl(webView), H5Pages.lastUrl(webView).contains("\"type\":2"));
    }
}
