/*
 * Drives WakeUpAndUnlockService through the engine objects shared via SpeechEngines and checks
 * which broadcasts it sends. Each test creates the service, fires events on the wake-up engine
 * (wp) or the recognizer engine (asr), and reads the broadcasts recorded so far. releaseAll runs
 * before and after each test so engines started by one test cannot answer events in the next. The
 * first test pins the action names, the target package and the Serializable payload under
 * "key_data". The second checks that destroying the service leaves later engine events unanswered.
 */
package com.midelia.speech.recognizer;

import android.content.Intent;

import com.midelia.speech.recognizer.domain.BaiduRecogResult;
import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.recognizer.domain.WakeUpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.midelia.speech.SpeechEngines.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WakeUpAndUnlockServiceTest {

    /** The engines live as long as the JVM: an earlier test may have left them started. */
    @Before
    @After
    public void releaseEngines() {
        releaseAll();
    }

    @Test
    public void engineEventsBecomeThePackagesBroadcasts() {
        // Creating the service is expected to broadcast WAKEUP_INIT before any event, which is why
        // the action list at the end starts with it.
        Robolectric.buildService(WakeUpAndUnlockService.class).create();
        wp().event("wp.data", WAKE, null, 0, 0);
        Intent wake = lastBroadcast();
        assertEquals("WAKEUP_SUCCESS", wake.getAction());
        assertEquals("com.midelia.zhwy", wake.getPackage());
        assertEquals("小度小度", ((WakeUpResult) wake.getSerializableExtra("key_data")).getWord());

        asr().event("asr.partial", FINAL, null, 0, 0);
        SpeechParseResultVo vo = (SpeechParseResultVo) lastBroadcast().getSerializableExtra("key_data");
        assertEquals("打开电视", vo.getRawText());
        assertEquals("devices", vo.getOpType());
        assertEquals("open", vo.getOpAction());
        assertEquals("电视", vo.getName("deviceName"));
        // A final result that parses to no command is still broadcast, with an empty op type
        // rather than null.
        asr().event("asr.partial", "{\"result_type\":\"final_result\",\"results_recognition\":[\"嗯\"]}", null, 0, 0);
        assertEquals("", ((SpeechParseResultVo) lastBroadcast().getSerializableExtra("key_data")).getOpType());

        asr().event("asr.finish", ERROR, null, 0, 0);
        assertEquals(7, ((BaiduRecogResult) lastBroadcast().getSerializableExtra("key_data")).getError());
        // Each of these six events is expected to yield exactly one broadcast, in the order fired.
        for (String event : new String[]{"asr.ready", "asr.begin", "asr.end", "asr.exit", "asr.loaded", "asr.unloaded"}) {
            asr().event(event, null, null, 0, 0);
        }
        List<String> actions = new ArrayList<>();
        for (Intent intent : broadcasts()) {
            actions.add(intent.getAction());
        }
        // There are eleven actions, one for each broadcast in order: the two asr.partial final
        // results both give asr_final_result, and the loaded and unloaded events map to the
        // differently cased "offline_loaded" and "OFFLINE_UNLOADED".
        assertEquals(Arrays.asList("WAKEUP_INIT", "WAKEUP_SUCCESS", "asr_final_result", "asr_final_result",
                "asr_finish_error", "asr_ready", "asr_begin", "asr_end", "asr_exit", "offline_loaded",
                "OFFLINE_UNLOADED"), actions);
    }

    @Test
    public void destroyingTheServiceReleasesBothEngines() {
        Robolectric.buildService(WakeUpAndUnlockService.class).create().destroy();
        // The count is taken after destroy, so only events answered by a still-connected engine
        // could raise it; an unchanged count shows that neither engine forwards to the service any
        // more.
        int sent = broadcasts().size();
        wp().event("wp.data", WAKE, null, 0, 0);
        asr().event("asr.ready", null, null, 0, 0);
        assertEquals(sent, broadcasts().size());
    }
}
