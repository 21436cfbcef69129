/*
 * Tests SpeechSynthesizerHelper with the recognizer initialised first, recording listener calls as
 * strings in calls. setUp releases the engines, then initialises RecognizerHelper and the
 * synthesizer; the synthesizer's licence check is expected to fail, so calls always starts with an
 * onError. The first test checks that speak then only reports an error. The second starts the
 * engine through initTts itself and checks callback order, the recognizer being blocked during
 * speech, batching, pause, resume, stop and release.
 */
package com.midelia.speech.speak;

import android.app.Application;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.midelia.speech.recognizer.RecognizerHelper;
import com.midelia.speech.speak.interfaces.ISpeechSynthesizerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.midelia.speech.SpeechEngines.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesizerHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SpeechSynthesizerHelper tts = SpeechSynthesizerHelper.getInstance();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        releaseAll(); // the engines live as long as the JVM: an earlier test may have left them started
        // The recognizer is set up first because speaking is expected to cancel and restart it,
        // seen as asr.cancel and asr.start commands.
        RecognizerHelper.getInstance().init(app, null);
        tts.init(app, recorder(ISpeechSynthesizerListener.class, calls));
    }

    @After
    public void tearDown() {
        releaseAll();
    }

    @Test
    public void theLicenceCheckRefusesAndTheEngineStaysSilent() {
        assertTrue(calls.get(0).startsWith("onError SpeakError{code=-1, msg='鉴权失败"));
        tts.speak("你好");
        idle(1000);
        assertEquals("onError SpeakError{code=-1, msg='engine not initialised'}", calls.get(1));
        assertEquals(2, calls.size());
    }

    @Test
    public void speaksBatchesPausesResumesStopsAndReleases() {
        // Behind the licence check: the test starts the engine stand-in itself.
        assertEquals(0, SpeechSynthesizer.getInstance().initTts(TtsMode.MIX));
        // Drops the licence error so the list holds only the speech callbacks.
        calls.clear();
        tts.speak("你好");
        idle(1000);
        // For the two-character text, one data chunk of 2 is expected, and progress goes 1 then 2
        // before onSpeechFinish.
        assertEquals(Arrays.asList("onSynthesizeStart", "onSynthesizeDataArrived 你好 2", "onSynthesizeFinish",
                "onSpeechStart", "onSpeechProgressChanged 1", "onSpeechProgressChanged 2", "onSpeechFinish"), calls);
        List<String> asr = asr().commands();
        // One spoken text is expected to leave two cancel-and-start pairs at the end of the
        // recognizer's commands, after which results may be returned again.
        assertEquals(Arrays.asList("asr.cancel", "asr.start", "asr.cancel", "asr.start"), asr.subList(asr.size() - 4, asr.size()));
        assertTrue(RecognizerHelper.getInstance().isCanReturnResult());

        calls.clear();
        tts.batchSpeak(Arrays.asList(Pair.create("一", "a"), Pair.create("二", "b")));
        tts.speak("三");
        // The pause comes 70 ms in, while the batch is being spoken, so the last callback is
        // onSpeechStart and recognizer results stay blocked.
        idle(70);
        tts.pause();
        idle(1000);
        assertEquals("onSpeechStart", calls.get(calls.size() - 1));
        assertFalse(RecognizerHelper.getInstance().isCanReturnResult());
        tts.resume();
        idle(170);
        tts.stop();
        idle(1000);
        // Of the three queued texts, only two start and finish before stop; the third never
        // starts.
        assertEquals(2, count("onSpeechFinish"));
        assertEquals(2, count("onSpeechStart"));

        tts.release();
        tts.speak("你好");
        idle(1000);
        // After release, speak adds no new onSpeechStart.
        assertEquals(2, count("onSpeechStart"));
    }

    /**
     * Counts exact matches only, so calls carrying arguments, such as progress, never match a bare
     * name.
     */
    private int count(String call) {
        int n = 0;
        for (String c : calls) {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }
}
