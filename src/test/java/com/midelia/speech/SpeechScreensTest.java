/*
 * Screen tests for SpeechSynthesizerActivity and WakeUpTestActivity. Each test releases the engine
 * singletons and starts WakeUpAndUnlockService, then drives the activity through its lifecycle,
 * its buttons and the app's "asr_…" broadcasts. It reads the wake-up ("wp") and recognizer ("asr")
 * command logs and the listener calls, and checks when each engine is started, stopped or
 * restarted.
 */
package com.midelia.speech;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.speak.SpeechSynthesizerHelper;
import com.midelia.speech.speak.interfaces.ISpeechSynthesizerListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.midelia.speech.SpeechEngines.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        releaseAll(); // the engines live as long as the JVM: an earlier test may have left them started
        Robolectric.buildService(WakeUpAndUnlockService.class).create();
    }

    @After
    public void tearDown() {
        releaseAll();
    }

    private static List<String> last(List<String> list, int n) {
        // The last n entries. Throws if the list has fewer than n.
        return list.subList(list.size() - n, list.size());
    }

    @Test
    public void synthesizerScreenRecognizesAndSpeaksEachFinalResult() {
        List<String> calls = new ArrayList<>();
        SpeechSynthesizerHelper.getInstance().init(app, recorder(ISpeechSynthesizerListener.class, calls));
        // Behind the licence check: the test starts the engine stand-in itself.
        SpeechSynthesizer.getInstance().initTts(TtsMode.MIX);
        // setup takes the activity through create, start and resume, so the resume-time engine
        // changes are in place.
        ActivityController<SpeechSynthesizerActivity> screen = Robolectric.buildActivity(SpeechSynthesizerActivity.class).setup();
        TextView log = screen.get().findViewById(R.id.txtLog);
        assertTrue(log.getText().toString().startsWith("语音合成测试"));
        // While this screen is in front, wake-up is stopped and recognition is restarted, first
        // cancelled and then started.
        assertEquals("wp.stop", wp().commands().get(wp().commands().size() - 1));
        assertEquals(Arrays.asList("asr.cancel", "asr.start"), last(asr().commands(), 2));
        assertEquals(100, shadowOf(screen.get()).getLastRequestedPermission().requestCode);

        screen.get().sendBroadcast(new Intent("asr_final_result").setPackage(app.getPackageName())
                .putExtra("key_data", new SpeechParseResultVo("打开电视", "devices", "open", "电视")));
        // Three seconds of looper time let the delayed speaking of the result run to its end.
        idle(3000);
        assertTrue(log.getText().toString().contains("rawText='打开电视'"));
        assertEquals("onSpeechFinish", calls.get(calls.size() - 1));
        // An error broadcast makes the screen restart recognition.
        screen.get().sendBroadcast(new Intent("asr_finish_error").setPackage(app.getPackageName()));
        idle(0);
        assertEquals(Arrays.asList("asr.cancel", "asr.start"), last(asr().commands(), 2));

        screen.pause().stop();
        // Leaving the screen turns wake-up back on.
        assertEquals("wp.start", wp().commands().get(wp().commands().size() - 1));
    }

    @Test
    public void wakeUpTestScreenSetsHotWordsAndDrivesTheEngines() throws Exception {
        ActivityController<WakeUpTestActivity> screen = Robolectric.buildActivity(WakeUpTestActivity.class).setup();
        WakeUpTestActivity activity = screen.get();
        // Opening the screen starts WakeUpAndUnlockService.
        assertEquals(WakeUpAndUnlockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Looper time lets the startup load its two device names into the recognizer's slot data.
        idle(3000);
        JSONObject slots = new JSONObject(asr().params("asr.kws.load")).getJSONObject("slot-data");
        assertEquals("[\"电视\",\"宝箱\"]", slots.getJSONArray("deviceName").toString());

        // The start button turns on wake-up and adds hot words: a third device name and two scene
        // names.
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals("wp.start", wp().commands().get(wp().commands().size() - 1));
        slots = new JSONObject(asr().params("asr.kws.load")).getJSONObject("slot-data");
        assertEquals("[\"电视\",\"宝箱\",\"木箱\"]", slots.getJSONArray("deviceName").toString());
        assertEquals("[\"回家吧\",\"我回家吧\"]", slots.getJSONArray("sceneName").toString());

        // This button clears the log and cancels recognition.
        activity.findViewById(R.id.btn).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.txtLog)).getText().toString());
        assertEquals("asr.cancel", asr().commands().get(asr().commands().size() - 1));
        activity.findViewById(R.id.btn_stop).performClick();
        assertEquals("wp.stop", wp().commands().get(wp().commands().size() - 1));

        // An "asr_exit" broadcast makes the screen restart recognition.
        activity.sendBroadcast(new Intent("asr_exit").setPackage(app.getPackageName()));
        idle(0);
        assertEquals(Arrays.asList("asr.cancel", "asr.start"), last(asr().commands(), 2));
    }
}
