/*
 * Tests RecognizerHelper, the singleton that sends commands and parameters to the "asr" engine and
 * turns engine events into IRecognizerListener calls. A proxy recorder lists those calls in order,
 * so the test can check which events are mapped, merged or held back. The other tests check that a
 * new init after release reaches the new engine, and that WakeUpTestActivity's permission result
 * decides whether wake-up starts.
 */
package com.midelia.speech.recognizer;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.baidu.speech.EventManager;
import com.midelia.speech.WakeUpTestActivity;
import com.midelia.speech.recognizer.domain.BaiduRecogResult;
import com.midelia.speech.recognizer.interfaces.IRecognizerListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.midelia.speech.SpeechEngines.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognizerHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecognizerHelper helper = RecognizerHelper.getInstance();

    /** The engines live as long as the JVM: an earlier test may have left them started. */
    @Before
    @After
    public void releaseEngines() {
        releaseAll();
    }

    /**
     * Slot data with one "deviceName" key holding the words as given, duplicates included.
     */
    private static Map<String, List<String>> slot(String... words) {
        return Collections.singletonMap("deviceName", Arrays.asList(words));
    }

    @Test
    public void commandsGoToTheEngineAndItsEventsToTheListener() throws Exception {
        List<String> calls = new ArrayList<>();
        IRecognizerListener<BaiduRecogResult> listener = recorder(IRecognizerListener.class, calls);
        helper.init(app, listener);
        EventManager asr = asr();
        // init loads the grammar file into the kws load parameters.
        assertTrue(asr.params("asr.kws.load").contains("baidu_speech_grammar.bsg"));
        helper.setSlotDataParam(slot("电视", "宝箱"));
        // Merging keeps the earlier words in order and adds only new ones once: "电视","宝箱" plus
        // "宝箱","木箱","木箱" gives "电视","宝箱","木箱".
        helper.setSlotDataParam(slot("宝箱", "木箱", "木箱"));
        JSONObject slots = new JSONObject(asr.params("asr.kws.load")).getJSONObject("slot-data");
        assertEquals("[\"电视\",\"宝箱\",\"木箱\"]", slots.getJSONArray("deviceName").toString());
        helper.start();
        helper.stop();
        helper.cancel();
        List<String> commands = asr.commands();
        assertEquals(Arrays.asList("asr.start", "asr.stop", "asr.cancel"), commands.subList(commands.size() - 3, commands.size()));
        JSONObject start = new JSONObject(asr.params("asr.start"));
        // The start parameters use the dnn VAD and carry the slot data.
        assertEquals("dnn", start.getString("vad"));
        assertTrue(start.has("slot-data"));

        byte[] nlu = "{\"raw_text\":\"打开电视\"}".getBytes(StandardCharsets.UTF_8);
        asr.event("asr.ready", null, null, 0, 0);
        // The result_type decides the callback: partial_result goes to onAsrPartialResult and
        // final_result to onAsrFinalResult.
        asr.event("asr.partial", "{\"result_type\":\"partial_result\",\"results_recognition\":[\"打开\"]}", null, 0, 0);
        asr.event("asr.partial", FINAL, null, 0, 0);
        // An nlu_result passes its data bytes to onAsrOnlineNluResult as UTF-8 text.
        asr.event("asr.partial", "{\"result_type\":\"nlu_result\"}", nlu, 0, nlu.length);
        asr.event("asr.finish", ERROR, null, 0, 0);
        // While canReturnResult is false, a finish without error produces no call. Of the three
        // finish events, one reports an error and only the last reaches onAsrFinish.
        helper.setCanReturnResult(false);
        asr.event("asr.finish", "{\"error\":0}", null, 0, 0);
        helper.setCanReturnResult(true);
        asr.event("asr.finish", "{\"error\":0}", null, 0, 0);
        asr.event("asr.volume", "{\"volume-percent\":40,\"volume\":400}", null, 0, 0);
        asr.event("asr.exit", null, null, 0, 0);
        // Nine events give eight calls, because the finish sent while results were held back left
        // no entry.
        assertEquals("onAsrReady", calls.get(0));
        assertTrue(calls.get(1).startsWith("onAsrPartialResult [打开] "));
        assertTrue(calls.get(2).startsWith("onAsrFinalResult [打开电视] "));
        assertEquals("onAsrOnlineNluResult {\"raw_text\":\"打开电视\"}", calls.get(3));
        assertTrue(calls.get(4).startsWith("onAsrFinishError 7 7001 No recognition result match "));
        assertTrue(calls.get(5).startsWith("onAsrFinish "));
        assertEquals(Arrays.asList("onAsrVolume 40 400", "onAsrExit"), calls.subList(6, calls.size()));
    }

    @Test
    public void initAfterReleaseSendsToTheNewEngine() {
        helper.init(app, null);
        // After release the helper must create a new engine, and start must reach the engine that
        // asr() now returns.
        helper.release();
        helper.init(app, null);
        helper.start();
        assertTrue(asr().commands().contains("asr.start"));
    }

    @Test
    public void audioPermissionIsAskedAndItsResultStartsWakeUp() {
        // Wake-up is set up first, so the permission result has an engine to start.
        WakeUpHelper.getInstance().init(app, null);
        WakeUpTestActivity activity = Robolectric.setupActivity(WakeUpTestActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for five permissions under code 123, with RECORD_AUDIO first.
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertEquals(5, request.requestedPermissions.length);

        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;
        // A single denied permission shows the toast and leaves wake-up off.
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{granted, denied, granted, granted, granted});
        assertEquals("权限被禁", ShadowToast.getTextOfLatestToast());
        assertFalse(wp().commands().contains("wp.start"));
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{granted, granted, granted, granted, granted});
        // Once all five are granted, wake-up starts.
        assertTrue(wp().commands().contains("wp.start"));
    }
}
