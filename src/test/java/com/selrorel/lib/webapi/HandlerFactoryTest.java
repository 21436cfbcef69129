package com.selrorel.lib.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.midelia.zhwy.modules.common.BaseBridgeWebView;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.webapi.event.ToastBridgeHandlerEvent;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HandlerFactoryTest {
    private final List<Object> posted = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onToast(ToastBridgeHandlerEvent event) {
            posted.add(event);
        }
    };

    private boolean registered;

    @After
    public void tearDown() {
        if (registered) {
            LoveBus.getLovelySeat().unregister(subscriber);
        }
    }

    /** Records what HandlerFactory registers while the view is being built. */
    static class RecordingWebView extends BaseBridgeWebView {
        Map<String, BridgeHandler> handlers;

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void registerHandler(String handlerName, BridgeHandler handler) {
            if (handlers == null) {
                handlers = new LinkedHashMap<>();
            }
            handlers.put(handlerName, handler);
            super.registerHandler(handlerName, handler);
        }
    }

    @Test
    public void everyBaseBridgeWebViewGetsEveryHandlerUnderItsName() {
        RecordingWebView first = new RecordingWebView(RuntimeEnvironment.getApplication());
        RecordingWebView second = new RecordingWebView(RuntimeEnvironment.getApplication());

        assertEquals(new HashSet<>(Arrays.asList("action", "actionNative", "alert", "confirm", "dial",
                "location", "sms", "userInfo", "refresh", "close", "loading", "datePicker", "selectPhoto",
                "selectMutiPhoto", "toast", "setTitle", "getDevice", "sendDeviceCmd", "takePhoto", "uploadImg",
                "scanQRCode", "payAction", "sendBleMsg", "getBleMsg", "getIbeaconInfo", "share",
                "monitorDevList", "jumpHistory", "goBloodSugar", "goBluetoothPair", "goCholestenone",
                "goUricAcid", "goHistoricalTrajectory", "payParkingAction", "goRemoteVideo", "getAppInfo",
                "currentFamily", "homeFurnishingControl", "reload", "payTenement", "roomVideo", "leaveMessage",
                "showFloat", "getOpenDoorPwd", "getOffLineCache", "setOffLineCache", "goBack",
                "homeSceneControl", "choiceTabbarTag", "setCurrentFamily", "cloudRice", "mediaRecordStart",
                "mediaRecordCease", "mediaRecordUpload", "mediaRecordRecording", "mediaRecordPlayCease",
                "mediaRecordStopPlay", "mediaRecordContinuePlay", "setTabBadge", "currentFamilyList",
                "putDeviceIntoDb", "updateOffLineStorage")), first.handlers.keySet());
        assertEquals(HandlerFactory.getBridgeHandlerClasses().size(), first.handlers.size());
        // Each view has handlers of its own, bound to it.
        assertSame(first, ((BaseBridgeHandler) first.handlers.get("toast")).getBridgeWebView());
        assertSame(second, ((BaseBridgeHandler) second.handlers.get("toast")).getBridgeWebView());
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerGoesBackToThePage() throws Exception {
        LoveBus.getLovelySeat().register(subscriber);
        registered = true;
        BaseBridgeWebView view = new BaseBridgeWebView(RuntimeEnvironment.getApplication());

        JSONObject message = new JSONObject().put("handlerName", "toast")
                .put("data", "{\"msg\":\"hello\"}").put("callbackId", "cb_7");
        pageSends(view, message.toString());

        assertEquals("{\"msg\":\"hello\"}", ((ToastBridgeHandlerEvent) posted.get(0)).getData());
        JSONObject answer = answerToPage(view);
        assertEquals("cb_7", answer.getString("responseId"));
        assertEquals("ok", answer.getString("responseData"));
    }

    @Test
    public void nativeCallGetsThePageAnswer() throws Exception {
        BaseBridgeWebView view = new BaseBridgeWebView(RuntimeEnvironment.getApplication());
        List<String> answers = new ArrayList<>();
        view.refresh("reload-data", answers::add);

        JSONObject call = answerToPage(view);
        assertEquals("refresh", call.getString("handlerName"));
        assertEquals("reload-data", call.getString("data"));
        pageSends(view, new JSONObject().put("responseId", call.getString("callbackId"))
                .put("responseData", "done").toString());

        assertEquals(Arrays.asList("done"), answers);
    }

    static void pageSends(BridgeWebView view, String message) {
        ((BridgeWebView.PageChannel) shadowOf(view).getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send(message);
    }

    /** The last message native code sent to the page. */
    static JSONObject answerToPage(BridgeWebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(url, url.startsWith(prefix));
        String quoted = url.substring(prefix.length(), url.length() - 2);
        return new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
    }
}
