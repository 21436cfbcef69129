package com.calsalio.h5.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsalio.basic.base.RxManage;
import com.calsalio.h5.sdk.H5Pages;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.open.lib.CloudFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class H5BaseBleControlActivityTest {
    @Rule
    public CloudFixture fixture = new CloudFixture();
    /**
     * Screen under test, built fresh for each test in openPage.
     */
    private BlePage page;
    /**
     * Object the page reaches as window.bindJavaScript; calls on it stand in for the page's
     * JavaScript.
     */
    private H5NativeBridge bridge;

    /** A BLE device screen whose device answers with fixed data. */
    public static class BlePage extends H5BaseBleControlActivity {
        @Override
        protected void initBleManagerCom() {
        }

        @Override
        protected void setBLETimeDataCom(IH5BleCallBack callBack) {
            // Time setting always succeeds, with a fixed JSON answer.
            callBack.onSucess("{\"time\":\"set\"}");
        }

        @Override
        protected void getBLERealTimeDataCom(IH5BleCallBack callBack) {
            // The real-time reply is fixed, so the test can compare the whole reply URL.
            callBack.onSucess("{\"heartRate\":62}");
        }

        @Override
        protected void getBLETimeDataCom(IH5BleCallBack callBack) {
            // Always fails, which sends the reply to the page's failure callback instead of the
            // success one.
            callBack.onFailed("{\"error\":\"timeout\"}");
        }

        @Override
        protected void getBLEHistoryDataCom(IH5BleHistroyCallBack callBack) {
        }

        @Override
        protected void clearBleHistroyDateCom() {
        }

        @Override
        protected void destroyBleManagerCom() {
        }

        @Override
        public void onRightClick() {
        }
    }

    @Before
    public void openPage() {
        H5PackParamBean pack = new H5PackParamBean();
        pack.setDeviceBean(H5Pages.device("d1", 7));
        pack.setH5OpenUrl("file:///data/h5/plug7/page/index.html");
        // The extra key is kept exactly as written, its trailing "= " included; the pack carries
        // device d1 of product 7 and a local page URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlePage.class).putExtra("HH5_PACK_PARAM_BEAN= ", pack);
        page = Robolectric.buildActivity(BlePage.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) page.mWebView.getView();
        // Reports progress 100 to the chrome client, as a WebView does when its page has finished
        // loading, before the test makes any bridge call.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        bridge = (H5NativeBridge) H5Pages.bridge(page.mWebView);
    }

    /** Runs a page call and gives the page's answer to callbackId. */
    private String answer(Runnable call, String callbackId) {
        call.run();
        // Replies have the form javascript:webInterface.xxx('json','id'), so ending in "','s7')"
        // matches only the reply for id s7; for a failure the id to wait on is the failure one.
        CloudFixture.await(() -> H5Pages.lastUrl(page.mWebView).endsWith("','" + callbackId + "')"));
        return H5Pages.lastUrl(page.mWebView);
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the given text exactly;
     * returns null if none is found.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // The instanceof test ends the loop at once for a leaf view, so only ViewGroups are
        // descended into.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void bridgeAnswersThePage() {
        String unsigned = answer(() -> bridge.relProxyHttp("/v1/device/getDeviceInfo", "{\"deviceId\":\"d1\"}", "GET", "s1", "e1", "0"), "s1");
        assertTrue(unsigned, unsigned.startsWith("javascript:webInterface.httpResponseSuccess('{\"code\":0") && unsigned.contains("AA:BB:CC:00:11:22"));
        // Same proxy with last argument "1" and POST; only a code 0 reply is required.
        String signed = answer(() -> bridge.relProxyHttp("/v1/device/config/get", "{\"deviceId\":\"d1\"}", "POST", "s2", "e2", "1"), "s2");
        assertTrue(signed, signed.contains("\"code\":0"));

        // Opens a native dialog whose buttons carry the texts "No" and "Yes"; s3, f3 and c3 are
        // the page's callback ids.
        bridge.showAlertView("Power", "Turn off?", "true", "No", "#FF0000", "Yes", "#00AA00", "s3", "f3", "c3");
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        // The click has already answered, so the empty Runnable only waits for the reply; "Yes"
        // gives confirm "1".
        assertTrue(answer(() -> { }, "s3").contains("showAlertViewResponse('{\"data\" : {\"confirm\" : \"1\"}}'"));

        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow's type name is set by reflection to "WIFI"; the page is expected to receive
        // it in lower case, "wifi".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifi);
        String type = answer(() -> bridge.getNetworkType("s4", "f4"), "s4");
        assertTrue(type, type.contains("\"networkType\":\"wifi\""));
        // Subscribes the page to network changes under id s5 before the network is cleared and the
        // change event is posted.
        bridge.onNetworkStatusChange("s5", "f5");
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network, the MQTT_NETWORK_CHANGE event makes the screen report
        // isConnected "0" to s5.
        assertTrue(answer(() -> RxManage.getInstance().post("MQTT_NETWORK_CHANGE", Collections.emptyMap()), "s5")
                .contains("onNetworkStatusChangeResponse('{\"data\":{\"isConnected\":\"0\"}}'"));

        assertTrue(answer(() -> bridge.getDeviceInfo("s6", "f6"), "s6").contains("\"macAddress\":\"AA:BB:CC:00:11:22\""));

        // Version and language replies are loaded within the call, so the last URL is read
        // straight after it, without waiting.
        bridge.getAPPJSBridgeVersion("1.0");
        assertEquals("javascript:webInterface.sendAPPJSBridegeVersion('2.0.0')", H5Pages.lastUrl(page.mWebView));
        bridge.getAPPLanguage();
        assertEquals("javascript:webInterface.sendAPPLanguage('en-US')", H5Pages.lastUrl(page.mWebView));

        assertEquals("javascript:webInterface.getBLERealTimeDataResponse('{\"heartRate\":62}','s7')",
                answer(() -> bridge.getBLERealTimeData("s7", "f7"), "s7"));
        // getBLETimeDataCom fails, so the reply goes to the failure id f8, carrying the hook's
        // "timeout" JSON.
        assertTrue(answer(() -> bridge.getBLETimeData("s8", "f8"), "f8").contains("timeout"));
    }

    /**
     * Native updates are loaded within each call, so each URL is read right after it; the type
     * field is 1 for run data, 0 for config data and 2 for error data.
     */
    @Test
    public void nativePushesReachThePage() {
        page.h5BridgeManager.updateDeviceState(1);
        assertEquals("javascript:webInterface.updataOnOffState('1')", H5Pages.lastUrl(page.mWebView));
        page.h5BridgeManager.updateRunData("{\"power\":1}");
        assertEquals("javascript:webInterface.updataRunData('{\"data\":{\"power\":1},\"type\":1}')", H5Pages.lastUrl(page.mWebView));
        // Config data given as a Map comes out as the JSON object {"temp":26}.
        page.h5BridgeManager.updateConfigData(Collections.singletonMap("temp", 26));
        assertEquals("javascript:webInterface.updataControlData('{\"data\":{\"temp\":26},\"type\":0}')", H5Pages.lastUrl(page.mWebView));
        page.h5BridgeManager.updateErrorData("{\"fault\":3}");
        assertEquals("javascript:webInterface.updataErrorData('{\"data\":{\"fault\":3},\"type\":2}')", H5Pages.lastUrl(page.mWebView));
        page.sendBleState(3);
        assertEquals("javascript:webInterface.sendBLEStateType('3')", H5Pages.lastUrl(page.mWebView));
        page.sendBLEPower(80);
        assertEquals("javascript:webInterface.sendBLEPower('80')", H5Pages.lastUrl(page.mWebView));
    }
}
