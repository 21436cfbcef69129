/*
 * Tests CommonWebActivity, built from an intent that carries url, title and type. create runs
 * create, start and postCreate but not resume, so the loaded URL can be checked before the screen
 * is shown. The test then resumes the screen and checks the toolbar, the network-change call into
 * the page, the floating button and back navigation through the web history.
 */
package com.midelia.zhwy.modules.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.speech.SpeechDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    private static ActivityController<CommonWebActivity> create(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", "https://h5.app.example/repair.html").putExtra("title", "报修").putExtra("type", type);
        // postCreate gets no saved state; resuming is left to each caller.
        return Robolectric.buildActivity(CommonWebActivity.class, intent).create().start().postCreate(null);
    }

    @Test
    public void showsThePageWalksBackOpensVoiceHistoryAndPassesEventsToThePage() {
        ActivityController<CommonWebActivity> controller = create(null);
        CommonWebActivity activity = controller.get();
        BaseBridgeWebView webView = (BaseBridgeWebView) activity.findViewById(R.id.webview_custom);
        assertEquals("https://h5.app.example/repair.html", shadowOf(webView).getLastLoadedUrl());
        controller.resume().visible();
        assertEquals("报修", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bar).getVisibility());
        // The "noTitle" type hides the app bar, while a null type keeps it visible.
        assertEquals(View.GONE, create("noTitle").get().findViewById(R.id.app_bar).getVisibility());

        // A connectivity broadcast is expected to become a javascript: URL loaded in the web view
        // that calls changeNetWorkStatus with true.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:") && call.contains("changeNetWorkStatus") && call.contains("true"));

        // Clicked through TestBackend.click because a plain performClick can be ignored by the
        // debounced listener.
        TestBackend.click(activity.findViewById(R.id.fab));
        assertEquals(SpeechDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(webView).setCanGoBack(true);
        // While the web view can go back, back walks its history without finishing the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        // Once no history remains, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
