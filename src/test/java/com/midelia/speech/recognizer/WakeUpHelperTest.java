/*
 * Tests the WakeUpHelper singleton against the shared wake-up engine from SpeechEngines, recording
 * listener calls as strings through recorder. init broadcasts WAKEUP_INIT, a second init before
 * release throws, start and stop reach the engine as commands, and engine events become listener
 * calls. After release, events no longer reach the listener, and a new init gets a new engine
 * object. The daemon test registers a home-screen package and sets the top task, then polls the
 * engine's command list because the daemon acts on its own thread.
 */
package com.midelia.speech.recognizer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.baidu.speech.EventManager;
import com.midelia.speech.recognizer.interfaces.IWakeUpListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.midelia.speech.SpeechEngines.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeUpHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The engines live as long as the JVM: an earlier test may have left them started. */
    @Before
    @After
    public void releaseEngines() {
        releaseAll();
    }

    @Test
    public void wakeWordAndErrorsReachTheListener() {
        List<String> calls = new ArrayList<>();
        IWakeUpListener<com.midelia.speech.recognizer.domain.WakeUpResult> listener = recorder(IWakeUpListener.class, calls);
        WakeUpHelper helper = WakeUpHelper.getInstance();
        helper.init(app, listener);
        assertEquals("WAKEUP_INIT", lastBroadcast().getAction());
        // A second init without a release in between is expected to throw RuntimeException.
        assertThrows(RuntimeException.class, () -> helper.init(app, listener));
        helper.start();
        helper.stop();
        EventManager wp = wp();
        assertEquals(Arrays.asList("wp.start", "wp.stop"), wp.commands());
        // The parameters sent with wp.start are expected to name the WakeUp.bin resource.
        assertTrue(wp.params("wp.start").contains("WakeUp.bin"));

        wp.event("wp.data", WAKE, null, 0, 0);
        wp.event("wp.error", "{\"errorCode\":11}", null, 0, 0);
        wp.event("wp.exit", null, null, 0, 0);
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).startsWith("onSuccess 小度小度 WakeUpResult{"));
        // The error code 11 from the event JSON appears in the listener call; only the prefix of
        // the rest of the text is checked.
        assertTrue(calls.get(1).startsWith("onError 11  WakeUpResult{"));
        assertEquals("onStop", calls.get(2));

        helper.release();
        // After release, the same engine object no longer reaches the listener, so the count stays
        // at 3.
        wp.event("wp.data", WAKE, null, 0, 0);
        assertEquals(3, calls.size());
        helper.init(app, listener);
        // An init after release is expected to create a new engine object rather than reuse the
        // released one.
        assertNotSame(wp, wp());
    }

    @Test
    public void daemonListensOnlyWhileAHomeScreenIsOnTop() throws InterruptedException {
        // Registers a resolver answer for the MAIN/HOME intent so the helper can tell which
        // package is the home screen.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.processName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        WakeUpHelper.getInstance().init(app, null);

        // The daemon is expected to start listening while the home package is on top and to stop
        // once this app is on top.
        onTop("com.example.home");
        WakeUpHelper.getInstance().startDaemon();
        await("wp.start");
        onTop(app.getPackageName());
        await("wp.stop");
        WakeUpHelper.getInstance().stopDaemon();
    }

    /**
     * Replaces the ActivityManager's task list with a single task whose top activity belongs to
     * packageName.
     */
    private void onTop(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static void await(String command) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about 5 s in all, and stops at the first poll that
        // finds the command.
        for (int i = 0; i < 250 && !wp().commands().contains(command); i++) {
            Thread.sleep(20);
        }
        assertTrue(command + " in " + wp().commands(), wp().commands().contains(command));
    }
}
