package com.selrorel.lib.webapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page as the bridge sees it: calls native handlers through the page entry of BridgeWebView
 * and reads what native code sends back with loadUrl("javascript:...").
 */
public final class Page {
    private static final String PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
    private static int callbacks;

    /** Calls handlerName with data; returns the callback id the answer will carry. */
    public static String send(BridgeWebView view, String handlerName, String data) {
        String callbackId = "cb_" + (++callbacks);
        try {
            String message = new JSONObject().put("handlerName", handlerName).put("data", data)
                    .put("callbackId", callbackId).toString();
            ((BridgeWebView.PageChannel) shadowOf(view).getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send(message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return callbackId;
    }

    /** Calls handlerName and waits (up to 10 s) for the answer to this call. */
    public static String call(BridgeWebView view, String handlerName, String data) throws Exception {
        String callbackId = send(view, handlerName, data);
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject last = lastMessage(view);
            if (last != null && callbackId.equals(last.optString("responseId"))) {
                return last.optString("responseData", null);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + handlerName);
    }

    /** The last message native code sent to the page, or null. */
    public static JSONObject lastMessage(BridgeWebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        if (url == null || !url.startsWith(PREFIX)) {
            return null;
        }
        String quoted = url.substring(PREFIX.length(), url.length() - 2);
        try {
            return new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the native call message (callHandler) as the page's handler would. */
    public static void answer(BridgeWebView view, JSONObject call, String data) throws JSONException {
        assertTrue(call.has("callbackId"));
        ((BridgeWebView.PageChannel) shadowOf(view).getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send(
                new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", data).toString());
    }
}
