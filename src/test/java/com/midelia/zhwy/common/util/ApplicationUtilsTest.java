package com.midelia.zhwy.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midelia.zhwy.modules.homepage.gs.GSWLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilsTest {

    @Test
    public void keepsLiveActivitiesAndTheResumedOne() {
        ApplicationUtils.mApplicationUtils = null;
        ApplicationUtils.init(RuntimeEnvironment.getApplication(), true);
        ApplicationUtils utils = ApplicationUtils.getInstance();

        ActivityController<GSWLMainActivity> main = Robolectric.buildActivity(GSWLMainActivity.class).setup();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        main.pause();

        assertSame(other, utils.getCurrentActivity());
        assertTrue(utils.isActivityExist(GSWLMainActivity.class.getName()));
        main.stop().destroy();
        assertFalse(utils.isActivityExist(GSWLMainActivity.class.getName()));
        assertTrue(utils.isActivityExist(Activity.class.getName()));
    }
}
