package com.midelia.speech.recognizer;

import android.content.Intent;

import com.midelia.speech.SpeechSynthesizerActivity;
import com.midelia.speech.WakeUpTestActivity;
import com.midelia.speech.recognizer.domain.WakeUpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.midelia.speech.SpeechEngines.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeUpAndUnlockBroadcastReceiverTest {

    /** The engines live as long as the JVM: an earlier test may have left them started. */
    @Before
    @After
    public void releaseEngines() {
        releaseAll();
    }

    @Test
    public void wakeUpInitStartsListeningAndAWakeWordOpensTheSynthesizerScreen() {
        assertEquals(16, WakeUpAndUnlockBroadcastReceiver.getIntentFilter().countActions());
        WakeUpTestActivity activity = Robolectric.setupActivity(WakeUpTestActivity.class);
        Robolectric.buildService(WakeUpAndUnlockService.class).create();
        idle(0);
        assertEquals("wp.start", wp().commands().get(0));

        // On a device a receiver registered by an Activity is handed that Activity; Robolectric hands
        // it the base context, so the screen's receiver is called as the device calls it.
        WakeUpAndUnlockBroadcastReceiver receiver = new WakeUpAndUnlockBroadcastReceiver();
        WakeUpResult result = WakeUpResult.parseJson("wp.data", WAKE);
        receiver.onReceive(activity, new Intent("WAKEUP_SUCCESS").putExtra("key_data", result));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechSynthesizerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("小度小度", ((WakeUpResult) receiver.getData()).getWord());
    }
}
