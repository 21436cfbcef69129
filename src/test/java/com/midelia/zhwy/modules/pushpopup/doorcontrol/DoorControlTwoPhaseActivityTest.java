/*
 * Plays a door station without a camera: after the push message opens DoorControlTwoPhaseActivity,
 * LinphoneService is started and the test's remote party answers or refuses the SIP call the app
 * places. Each call and message that reaches the door is logged in atDoor, and the tests compare
 * that log and the toasts. Each test destroys the service it created.
 */
package com.midelia.zhwy.modules.pushpopup.doorcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.Reason;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A door station without a camera calls: its push message opens the SIP door screen, which calls
 * the door station (played here) back.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorControlTwoPhaseActivityTest {
    /**
     * Records each call as "call" plus the address, and each message as the sender's user name
     * plus the text.
     */
    private final List<String> atDoor = new ArrayList<>();
    /**
     * Replaced on every call(), so only the service from the latest call is destroyed after the
     * test.
     */
    private ServiceController<LinphoneService> service;
    /**
     * Null means the call is answered.
     */
    private Reason refusal;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @After
    public void stopSip() {
        service.destroy();
    }

    /** The door station g-02: answers a call unless refusal is set, and opens on "openlock". */
    private DoorControlTwoPhaseActivity call() throws Exception {
        // The number of entries before this call; the wait ends when exactly one new call entry
        // has been added.
        int calls = atDoor.size();
        LinphoneCore.setRemoteParty(new LinphoneCore.RemoteParty() {
            @Override
            public Reason answerCall(LinphoneAddress callee) {
                atDoor.add("call " + callee.asStringUriOnly());
                return refusal;
            }

            @Override
            public String receiveMessage(LinphoneAddress peer, String text) {
                atDoor.add(peer.getUserName() + " " + text);
                // Only an openlock command gets the ok reply; any other message gets null.
                return text.contains("openlock") ? "{\"result\":\"ok\"}" : null;
            }
        });
        Intent intent = DoorControlForEzVideoActivityTest.pushDoorCall("cust-001", "DOORBELL_CALL",
                "{\"guardDeviceId\":\"g-02\",\"projectId\":\"p-01\",\"houseNum\":\"1-101\"}");
        assertEquals(DoorControlTwoPhaseActivity.class.getName(), intent.getComponent().getClassName());
        DoorControlTwoPhaseActivity activity = Robolectric.buildActivity(DoorControlTwoPhaseActivity.class, intent).setup().get();
        // The service is created after the activity; each poll advances the main looper by 100 ms,
        // so the SIP work posted to it runs.
        service = Robolectric.buildService(LinphoneService.class).create();
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return atDoor.size() == calls + 1;
        });
        return activity;
    }

    @Test
    public void callsTheDoorAndOpensIt() throws Exception {
        DoorControlTwoPhaseActivity activity = call();
        // The account registered for the SIP call uses the user name "1001".
        assertEquals("1001", LinphonePreferences.instance().getAccountUsername(0));
        activity.findViewById(R.id.ibt_opendoor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The log must hold just the call and then the openlock command sent as JSON.
        assertEquals("[call sip:g-02@203.0.113.10, g-02 {\"cmd\":\"openlock\"}]", atDoor.toString());
        assertEquals("开门成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinedOrBusyShowsWhy() throws Exception {
        refusal = Reason.Declined;
        call();
        assertEquals("对方拒绝了呼叫", ShadowToast.getTextOfLatestToast());
        // The first service is destroyed before the second call, because call() overwrites the
        // field and the later destroy would not reach it.
        service.destroy();
        refusal = Reason.Busy;
        call();
        assertEquals("对方忙", ShadowToast.getTextOfLatestToast());
    }
}
