/*
 * Feeds SpeechControlContextHandler one parse result per command type and waits for the
 * SpeechEvent it posts. Events are collected by this test's EventBus subscriber as the action plus
 * the raw text. Before each command, the cache that command reads is filled in shared preferences.
 * Commands that open screens are checked through the activity that ApplicationUtils holds as
 * current, which setUp makes the web screen. The back end's bridge records door openings and box
 * actions, so a success is checked both by its event and by what reached the back end.
 */
package com.midelia.zhwy.modules.speech.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.modules.common.CommonWebActivity;
import com.midelia.zhwy.modules.speech.bean.SceneBean;
import com.midelia.zhwy.modules.speech.bean.SceneBeanList;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.modules.webapi.CommonEventHandlerTest;
import com.midelia.zhwy.mvp.VideoIntercomByJkActivity;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each kind of voice command, as the recognizer hands it over, ends in its SpeechEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechControlContextHandlerTest {
    /**
     * Synchronized because the subscriber adds entries while waitFor polls contains, and the two
     * may run on different threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Activity screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Subscribe
    public void onSpeechEvent(SpeechEvent event) {
        // Data that is not a parse result gives an empty text, so such events are keyed with a
        // trailing space, as in "control_finish ".
        events.add(event.getAction() + " " + (event.getData() instanceof SpeechParseResultVo
                ? ((SpeechParseResultVo) event.getData()).getRawText() : ""));
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        CommonEventHandlerTest.logIn();
        // ApplicationUtils follows the activities of the first Application of the JVM only: the
        // one of this test is given to it again, so it sees the screen below as the current one.
        ApplicationUtils.mApplicationUtils = null;
        ApplicationUtils.init(RuntimeEnvironment.getApplication(), true);
        screen = Robolectric.buildActivity(CommonWebActivity.class, new Intent().putExtra("url", "https://h5.app.example/"))
                .setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The next screen the app started, from whichever screen it takes as the current one. */
    private static Intent started() throws Exception {
        Activity current = ApplicationUtils.mApplicationUtils.getCurrentActivity();
        // A start may happen after the handler returns, so the current screen's next started
        // intent is polled for before it is taken.
        TestBackend.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
        return shadowOf(current).getNextStartedActivity();
    }

    private void say(String type, String text, String action, String content, String event) throws Exception {
        // Each command gets a fresh handler built for its type, and the call returns once the
        // expected event string has been recorded.
        new SpeechControlContextHandler(type).controlSpeech(new SpeechParseResultVo(text, type, action, content));
        TestBackend.waitFor(() -> events.contains(event));
    }

    @Test
    public void everyKindOfCommandEndsInItsEvent() throws Exception {
        // Finish and weather commands end in control_finish and control_other, with no parse
        // result as data.
        say("speech", "退出", "finish", "", "control_finish ");
        say("weather", "今天天气", "query", "", "control_other ");

        say("telephone", "打电话给物业", "call", "", "control_success 打电话给物业");
        assertEquals(Intent.ACTION_CALL, started().getAction());

        // The device list is cached under "getFamilyDevicesList" plus the current family id. With
        // family fam-001 set, the open command for 客厅灯 finds that entry and its command light-on.
        PreferencesProvider.setCurrentFamilyIds("CURRENTFAMILYIDS", "fam-001");
        SpUtils.putSharedPreferences(screen, "getFamilyDevicesList" + "fam-001", "[{\"devices\":[{\"deviceName\":\"客厅灯\","
                + "\"actionCmds\":[{\"action\":\"1\",\"completeCmd\":\"light-on\"}]}]}]");
        say("devices", "打开客厅灯", "open", "{\"deviceName\":\"客厅灯\"}", "control_success 打开客厅灯");

        List<SceneBean> scenes = new ArrayList<>();
        SceneBean home = new SceneBean();
        home.setId(42L);
        home.setName("回家模式");
        scenes.add(home);
        // Only 回家模式 is in the stored scene list, so 睡眠模式 fails. The bridge then holds just the
        // device command and the one scene run, in that order.
        PreferencesProvider.setOldSceneList(new SceneBeanList(scenes));
        say("scene", "回家模式", "run", "{\"sceneName\":\"回家模式\"}", "control_success 回家模式");
        say("scene", "睡眠模式", "run", "{\"sceneName\":\"睡眠模式\"}", "control_fails 睡眠模式");
        assertEquals(java.util.Arrays.asList("cmd light-on", "scene 回家模式"), TestBackend.server.bridge().boxActions);

        SpUtils.putSharedPreferences(screen, "com.midelia.zhwy.skd2.0.0getGuardDeviceList",
                "[{\"guardDeviceId\":\"g-01\",\"guardName\":\"东门\"}]");
        // The guard cache maps 东门 to g-01, which the back end records as opened by the logged-in
        // cust-001. 西门 is not cached, so it fails.
        say("guard", "打开东门", "open", "{\"guardName\":\"东门\"}", "control_success 打开东门");
        assertEquals(java.util.Arrays.asList("g-01 by cust-001"), TestBackend.server.bridge().openedDoors);
        say("guard", "打开西门", "open", "{\"guardName\":\"西门\"}", "control_fails 打开西门");
        // the cache keeps a door without a name, which matches nothing
        SpUtils.putSharedPreferences(screen, "com.midelia.zhwy.skd2.0.0getGuardDeviceList",
                "[{\"guardDeviceId\":\"g-03\"},{\"guardDeviceId\":\"g-02\",\"guardName\":\"北门\"}]");
        // 北门 still succeeds with the nameless g-03 entry ahead of it in the list, and resolves to
        // g-02.
        say("guard", "打开北门", "open", "{\"guardName\":\"北门\"}", "control_success 打开北门");

        // The activity cache key ends in the app's own app code, and its 物业缴费 entry is opened with
        // its link as the url extra.
        SpUtils.putSharedPreferences(screen, "key_get_activity_action_speech_" + ApplicationUtils.getString(R.string.app_appcode),
                "{\"dataList\":[{\"name\":\"物业缴费\",\"linkUrl\":\"https://h5.app.example/pay.html\"}]}");
        new SpeechControlContextHandler("activity").controlSpeech(new SpeechParseResultVo("物业缴费", "activity", "open", ""));
        assertEquals("https://h5.app.example/pay.html", started().getStringExtra("url"));

        SpUtils.putSharedPreferences(screen, "key_get_video_action_speech",
                "[{\"familyId\":\"fam-001\",\"custGlobalId\":\"cust-002\",\"name\":\"李四\",\"mobile\":\"13800000002\"},"
                        + "{\"familyId\":\"fam-001\",\"custGlobalId\":\"cust-003\",\"name\":\"王五\",\"mobile\":\"13800000003\"}]");
        // Of the two cached contacts only the first matches the content, and the video screen gets
        // that contact as its vediovo extra.
        new SpeechControlContextHandler("video").controlSpeech(new SpeechParseResultVo("和李四视频", "video", "call", "李四"));
        Intent video = started();
        assertEquals(VideoIntercomByJkActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getSerializableExtra("vediovo").toString().contains("name=李四"));
        // one command, one call
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(ApplicationUtils.mApplicationUtils.getCurrentActivity()).peekNextStartedActivity());
    }
}
