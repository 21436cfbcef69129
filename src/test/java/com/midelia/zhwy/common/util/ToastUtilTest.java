/*
 * Checks that ToastUtil cancels the previous toast when it shows a new one, also when the call
 * comes from a thread other than the main one.
 */
package com.midelia.zhwy.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showsOneToastAtATimeAlsoFromAnotherThread() throws Exception {
        ApplicationUtils.init(RuntimeEnvironment.getApplication(), true);
        ToastUtil.show("first");
        Toast first = ShadowToast.getLatestToast();

        Thread worker = new Thread(() -> ToastUtil.showLong("second"));
        worker.start();
        worker.join();
        // Idling the main looper after the worker ends runs anything the call posted there before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // showLong is expected to use LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
