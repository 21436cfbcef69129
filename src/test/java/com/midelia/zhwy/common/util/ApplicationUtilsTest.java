/*
 * Tests ApplicationUtils' record of live activities and its foreground check. Each test clears the
 * static mApplicationUtils before init so that records left by an earlier test do not carry over.
 * The first test drives activities through their lifecycle and checks the current activity and
 * which classes still exist. The second fills the ActivityManager's process list so the app's
 * process counts as foreground.
 */
package com.midelia.zhwy.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.midelia.zhwy.modules.homepage.gs.GSWLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilsTest {

    @Test
    public void keepsLiveActivitiesAndTheResumedOne() {
        ApplicationUtils.mApplicationUtils = null;
        ApplicationUtils.init(RuntimeEnvironment.getApplication(), true);
        ApplicationUtils utils = ApplicationUtils.getInstance();

        ActivityController<GSWLMainActivity> main = Robolectric.buildActivity(GSWLMainActivity.class).setup();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Only other stays resumed, so it is expected to be the current activity.
        main.pause();

        assertSame(other, utils.getCurrentActivity());
        assertTrue(utils.isActivityExist(GSWLMainActivity.class.getName()));
        main.stop().destroy();
        // Destroying the activity removes its record; existence is checked by class name.
        assertFalse(utils.isActivityExist(GSWLMainActivity.class.getName()));
        assertTrue(utils.isActivityExist(Activity.class.getName()));
    }

    @Test
    public void isForegroundWhileTheAppIsOnTopShowingThatClass() {
        ApplicationUtils.mApplicationUtils = null;
        ApplicationUtils.init(RuntimeEnvironment.getApplication(), true);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // A process entry named after the app's own package, with pid 1.
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(app, 1, new String[]{app});
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // processState is set through reflection because it is not part of the public API; the
        // test needs this value for the check to pass.
        ReflectionHelpers.setField(top, "processState", 2);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(top));
        Robolectric.buildActivity(GSWLMainActivity.class).setup();

        // With the app's process foreground, the class must also match the activity on top:
        // GSWLMainActivity passes and Activity fails.
        assertTrue(ApplicationUtils.isForeground(RuntimeEnvironment.getApplication(), GSWLMainActivity.class));
        assertFalse(ApplicationUtils.isForeground(RuntimeEnvironment.getApplication(), Activity.class));
    }
}
