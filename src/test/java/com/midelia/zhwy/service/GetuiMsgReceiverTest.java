/*
 * Feeds push messages through the push SDK's deliver entry and the app's broadcast, then checks
 * the app's response. Page messages open NotificationActivity with an address and a title, and
 * H5_FUN payloads go out on the bus as PublicFnEvent. A message without a page still posts a
 * notification. A doorbell opens a popup whose button opens the door through the back end, and an
 * alarm shows AlarmDialog unless the user has switched alarms off. Every test starts with the same
 * logged-in householder.
 */
package com.midelia.zhwy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.midelia.lib.bell.OpenDoorDialog;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.event.PublicFnEvent;
import com.midelia.zhwy.modules.im.TrutActivity;
import com.midelia.zhwy.modules.pushpopup.notification.NotificationActivity;
import com.midelia.zhwy.widget.AlarmDialog;
import com.selrorel.lib.core.LoveBus;
import com.squareup.otto.Subscribe;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Push messages as the push service delivers them to the app's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiMsgReceiverTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Before
    public void logIn() {
        // Stores householder h-001 with mobile 13800000001 as the current user; the door check
        // ("by h-001") and the alarm preference key both depend on these values.
        Push.logIn("cust-001");
    }

    @Test
    public void pageMessageOpensItsPageAndH5FunctionGoesToThePages() throws Exception {
        Intent page = Push.deliver("NOTICE", "停水通知");
        assertEquals(NotificationActivity.class.getName(), page.getComponent().getClassName());
        // The relative pageUrl "msg.html" from Push.deliver comes back as an absolute address, and
        // the title passes through unchanged.
        assertEquals("https://h5.push.example/msg.html", page.getStringExtra("url"));
        assertEquals("消息", page.getStringExtra("title"));

        List<String> toPages = new ArrayList<>();
        // Otto finds the @Subscribe method on this anonymous object when it is registered and
        // collects each event's data.
        Object pages = new Object() {
            @Subscribe
            public void onPublicFn(PublicFnEvent event) {
                toPages.add(event.getData());
            }
        };
        LoveBus.getLovelySeat().register(pages);
        try {
            // Action 10001 with payload bytes imitates the push SDK's broadcast to the app's
            // receiver.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.GETUI_APP_ID")
                    .putExtra("action", 10001).putExtra("payload", "{\"pageType\":\"H5_FUN\",\"pageUrl\":\"fn\",\"content\":\"refresh\"}".getBytes()));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoveBus.getLovelySeat().unregister(pages);
        }
        // The event carries the whole raw payload string, not only its pageUrl or content.
        assertEquals("[{\"pageType\":\"H5_FUN\",\"pageUrl\":\"fn\",\"content\":\"refresh\"}]", toPages.toString());

        // a message without a page address still gets its notification
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With no title and no pageUrl, the notification is expected to carry the content as its
        // title.
        PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), "{\"action\":\"NOTICE\",\"content\":\"停电通知\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "停电通知".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }

    @Test
    public void doorBellShowsTheRingPopupWhoseOpenOpensTheDoor() throws Exception {
        // frames only as the clock moves: the bell swings on each animation's end
        ShadowChoreographer.setPaused(true);
        // Push.deliver serializes the content with Gson, so this JSON arrives as a quoted string
        // inside the message, and the returned intent is the screen the message started.
        Intent holder = Push.deliver("DOORBELL_OPEN_REQUEST", "{\"guardDeviceId\":\"g-01\",\"camerasn\":\"CAM-SN-1\"}");
        // The started activity does not run by itself; setup() takes it through create, start and
        // resume with that intent.
        TrutActivity screen = Robolectric.buildActivity(TrutActivity.class, holder).setup().get();
        // The choreographer is paused, so advancing the clock by 50 ms is what lets the popup's
        // frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenDoorDialog && dialog.isShowing());
        // The house name joins the stored user's projectName and houseNum: "阳光花园" + "1-101".
        assertEquals("阳光花园1-101", TestBackend.texts(dialog.findViewById(R.id.tv_project_house_name)).get(0));
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(notifications).size();

        dialog.findViewById(R.id.tv_look).performClick();
        // The bridge records the guard device id from the message and the householder id of the
        // user, giving "g-01 by h-001".
        TestBackend.waitFor(() -> TestBackend.server.bridge().openedDoors.contains("g-01 by h-001"));
        assertTrue(screen.isFinishing());
        // Opening the door also removes one notification and finishes the screen.
        assertEquals(shown - 1, shadowOf(notifications).size());
    }

    @Test
    public void alarmShowsTheAlarmPopup() throws Exception {
        // Starts NotificationActivity first, so a screen is running when the alarm arrives.
        Robolectric.setupActivity(NotificationActivity.class);
        Push.deliver("ALARM", "{\"homeName\":\"我的家\",\"type\":\"3\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlarmDialog && dialog.isShowing());
        // Type 3 yields the smoke-alarm title, and homeName "我的家" is placed before "家庭" in the
        // text; these are the first two texts in the dialog's view tree.
        assertEquals("[烟雾报警, 我的家庭的烟雾报警被触发，请确认安全！]", TestBackend.texts(dialog.findViewById(R.id.tv_type).getRootView()).subList(0, 2).toString());
    }

    @Test
    public void alarmSwitchedOffShowsNothing() throws Exception {
        // The switch lives in UPLOAD_STATUS under the user's mobile plus "displayAlarmDialog";
        // commit() writes synchronously, so "0" is in place before delivery.
        RuntimeEnvironment.getApplication().getSharedPreferences("UPLOAD_STATUS", Context.MODE_PRIVATE).edit()
                .putString("13800000001displayAlarmDialog", "0").commit();
        Robolectric.setupActivity(NotificationActivity.class);
        Push.deliver("ALARM", "{\"homeName\":\"我的家\",\"type\":\"1\"}");
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
