/*
 * Checks that the dialog shows its constructor text, runs callBack exactly once when confirm is
 * clicked, and then closes.
 */
package com.midelia.zhwy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.homepage.gs.GSWLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanPassWordsDialogTest {

    @Test
    public void callsBackOnConfirm() {
        GSWLMainActivity activity = Robolectric.setupActivity(GSWLMainActivity.class);
        CleanPassWordsDialog dialog = new CleanPassWordsDialog(activity, "清除密码？");
        // A one-element array lets the lambda change the count, since lambdas capture only
        // effectively final locals.
        int[] confirmed = {0};
        dialog.callBack = () -> confirmed[0]++;
        dialog.show();

        assertEquals("清除密码？", dialog.tv_content.getText().toString());
        TestBackend.click(dialog.tv_confirm);
        assertEquals(1, confirmed[0]);
        // Confirming also closes the dialog, so its button is no longer shown.
        assertFalse(dialog.tv_confirm.isShown());
    }
}
