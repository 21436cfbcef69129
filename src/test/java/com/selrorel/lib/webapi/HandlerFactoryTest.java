/*
 * Robolectric tests of the web bridge in both directions. The first test records every handler
 * that HandlerFactory registers while a BaseBridgeWebView is being built, and checks the full name
 * set and that each view's handlers are bound to that view. The second test calls "toast" from the
 * page side and checks two things: the page gets the answer "ok", and the LoveBus subscriber
 * receives a ToastBridgeHandlerEvent. The third test makes a native refresh call and has the page
 * answer it. The `posted` list and the `registered` flag link the subscriber, the second test and
 * tearDown.
 */
package com.selrorel.lib.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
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
    /**
     * Events the subscriber receives from LoveBus, in arrival order. Only the toast test registers
     * the subscriber, so the other tests leave this list empty.
     */
    private final List<Object> posted = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onToast(ToastBridgeHandlerEvent event) {
            posted.add(event);
        }
    };

    /**
     * Set only after register succeeds, so tearDown unregisters only what was registered. Otto
     * throws when asked to unregister an object it never registered.
     */
    private boolean registered;

    @After
    public void tearDown() {
        if (registered) {
            LoveBus.getLovelySeat().unregister(subscriber);
        }
    }

    /** Records what HandlerFactory registers while the view is being built. */
    static class RecordingWebView extends BaseBridgeWebView {
        /**
         * Left without an initializer on purpose. HandlerFactory registers during super(context),
         * which runs before field initializers. An initializer here would replace the map filled
         * in the constructor with an empty one. LinkedHashMap keeps registration order.
         */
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
            // Passes the handler on, so the view still registers and dispatches it as usual.
            super.registerHandler(handlerName, handler);
        }
    }

    @Test
    public void everyBaseBridgeWebViewGetsEveryHandlerUnderItsName() {
        // Two views are built so the test can show that handlers are not shared between instances.
        RecordingWebView first = new RecordingWebView(RuntimeEnvironment.getApplication());
        RecordingWebView second = new RecordingWebView(RuntimeEnvironment.getApplication());

        // Compared as sets, so registration order does not matter, but any name added or dropped
        // fails the test.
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
                "putDeviceIntoDb", "updateOffLineStorage", "bindingWechat", "bindingPhone")), first.handlers.keySet());
        // The map is keyed by name, so two handler classes under one name would shrink it below
        // the class count and fail this check.
        assertEquals(HandlerFactory.getBridgeHandlerClasses().size(), first.handlers.size());
        // Each view has handlers of its own, bound to it.
        assertSame(first, ((BaseBridgeHandler) first.handlers.get("toast")).getBridgeWebView());
        // If handlers were shared, the second view's "toast" handler would point at the first
        // view.
        assertSame(second, ((BaseBridgeHandler) second.handlers.get("toast")).getBridgeWebView());
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerGoesBackToThePage() throws Exception {
        LoveBus.getLovelySeat().register(subscriber);
        registered = true;
        // Built after the subscriber is registered.
        BaseBridgeWebView view = new BaseBridgeWebView(RuntimeEnvironment.getApplication());

        // Page.call sends through the page's JavaScript interface, then idles the main looper
        // until a reply carries its callback id. "ok" is the reply's responseData.
        assertEquals("ok", Page.call(view, "toast", "{\"msg\":\"hello\"}"));

        // The data string reaches the event unchanged, still as raw JSON text.
        assertEquals("{\"msg\":\"hello\"}", ((ToastBridgeHandlerEvent) posted.get(0)).getData());
    }

    @Test
    public void nativeCallGetsThePageAnswer() throws Exception {
        BaseBridgeWebView view = new BaseBridgeWebView(RuntimeEnvironment.getApplication());
        List<String> answers = new ArrayList<>();
        // The answer callback is answers::add, so every reply from the page is collected in order.
        view.refresh("reload-data", answers::add);

        // The native call reaches the page as the last loadUrl("javascript:...") message, which
        // lastMessage decodes.
        JSONObject call = Page.lastMessage(view);
        assertEquals("refresh", call.getString("handlerName"));
        assertEquals("reload-data", call.getString("data"));
        // The reply's responseId is the call's callbackId, which is how the bridge finds the
        // callback given to refresh.
        Page.answer(view, call, "done");

        // Exactly one answer, with the page's data.
        assertEquals(Arrays.asList("done"), answers);
    }
}
