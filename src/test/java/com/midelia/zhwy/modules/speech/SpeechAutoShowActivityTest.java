/*
 * Follows a voice session from the wake word to the dialog closing. A faked wake event makes the
 * created wake-up service start SpeechAutoShowActivity, and faked recognizer events then feed that
 * screen a command. RxJava's computation scheduler is swapped for a TestScheduler, so the greeting
 * delay and the closing timeout run only when the test advances virtual time. The texts are always
 * read through shownTexts, which first releases due timers and drains the main looper.
 */
package com.midelia.zhwy.modules.speech;

import static com.midelia.speech.SpeechEngines.asr;
import static com.midelia.speech.SpeechEngines.releaseAll;
import static com.midelia.speech.SpeechEngines.wp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.midelia.speech.SpeechEngines;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.speech.handler.SpeechControlContextHandler;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.LoginUserExtVo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SpeechAutoShowActivityTest {
    /**
     * A final recognizer result whose understanding part names the guard domain, the open intent
     * and the gate 东门, in the shape the recognizer hands it over.
     */
    private static final String OPEN_EAST_GATE = "{\"result_type\":\"final_result\",\"results_recognition\":[\"打开东门\"],"
            + "\"results_nlu\":{\"raw_text\":\"打开东门\",\"results\":[{\"domain\":\"guard\",\"intent\":\"open\","
            + "\"object\":{\"guardName\":\"东门\"}}]}}";
    /** the dialog's timers (greeting delay, closing) */
    private final TestScheduler timers = new TestScheduler();

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Before
    public void setUp() {
        releaseAll(); // the engines live as long as the JVM: an earlier test may have left them started
        // From here on every computation-scheduler delay waits on the timers field. tearDown's
        // RxJavaHooks.reset removes the hook so later tests get real schedulers again.
        RxJavaHooks.setOnComputationScheduler(scheduler -> timers);
    }

    @After
    public void tearDown() {
        releaseAll();
        RxJavaHooks.reset();
    }

    private List<String> shownTexts(SpeechAutoShowActivity activity) {
        timers.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        // The list is not sized by a window here, so it is measured and laid out at a fixed 480 by
        // 1600 pixels to make the RecyclerView bind the rows whose texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return TestBackend.texts(list);
    }

    @Test
    public void wakeWordOpensTheDialogThatAnswersACommandAndClosesAfterItsTimeout() throws Exception {
        PreferencesProvider.setUserInfo(new Gson().fromJson("{\"custLoginVo\":{\"globalId\":\"cust-001\",\"mobile\":\"13800000001\"}}", LoginUserExtVo.class));
        // The guard commands are loaded and blocked on first, so the later spoken command finds
        // them ready.
        new SpeechControlContextHandler("guard").loadOffLineSpeech(null).toList().toBlocking().single();
        Robolectric.buildService(WakeUpAndUnlockService.class).create();

        // A wake event from the wake-up engine is what makes the service start the dialog screen.
        wp().event("wp.data", SpeechEngines.WAKE, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeechAutoShowActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SpeechAutoShowActivity> screen = Robolectric.buildActivity(SpeechAutoShowActivity.class, open).setup();
        asr().event("asr.ready", null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After 1500 ms of virtual time the greeting is shown, so the list holds two texts with
        // the wake word first.
        timers.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        List<String> texts = shownTexts(screen.get());
        assertEquals(texts.toString(), 2, texts.size());
        assertEquals("小度小度", texts.get(0));

        asr().event("asr.partial", OPEN_EAST_GATE, null, 0, 0);
        // The partial event carries a final result, so the spoken command and its answer bring the
        // count to four. The back end then records door g-01 opened by cust-001.
        TestBackend.waitFor(() -> shownTexts(screen.get()).size() == 4);
        texts = shownTexts(screen.get());
        assertEquals("打开东门", texts.get(2));
        assertTrue(texts.get(3), texts.get(3).contains("开"));
        assertEquals("[g-01 by cust-001]", TestBackend.server.bridge().openedDoors.toString());

        // After the answer, 29 more virtual seconds leave the screen open and the 30th second
        // finishes it.
        timers.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.get().isFinishing());
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
    }
}
