package com.calsalio.h5.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the H5 tests: devices, the services the SDK starts, the page's side of the bridge. */
public class H5Pages {

    public static DeviceBean device(String deviceId, int productId) {
        return new Gson().fromJson("{\"deviceId\":\"" + deviceId + "\",\"productId\":" + productId + "}", DeviceBean.class);
    }

    /** Runs the services that the SDK started, as Android would (each on the calling thread). */
    public static void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Object service = Robolectric.buildIntentService((Class) type, intent).create().get();
            Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The object the page reaches as window.bindJavaScript. */
    public static Object bridge(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("bindJavaScript");
    }

    /** The last URL the WebView loaded, with the bridge's \\uXXXX escapes undone. */
    public static String lastUrl(WebView webView) {
        String url = shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        if (url == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(url);
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(text, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        return matcher.appendTail(text).toString();
    }
}
