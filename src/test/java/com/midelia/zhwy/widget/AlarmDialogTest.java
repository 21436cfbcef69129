/*
 * Shows AlarmDialog for each alarm type from a JSON message and checks its title and text: types 1
 * and 2 are both security alarms, 3 is smoke and 9 is an emergency call, with homeName placed
 * before "家庭".
 */
package com.midelia.zhwy.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.homepage.gs.GSWLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {

    @Test
    public void showsTitleAndTextOfEachAlarmType() {
        // The dialog needs a running activity as its context.
        GSWLMainActivity activity = Robolectric.setupActivity(GSWLMainActivity.class);
        String[][] cases = {
                {"1", "我的家", "安全报警", "我的家庭的设防被触发，请确认安全！"},
                {"2", "A", "安全报警", "A家庭的设防被触发，请确认安全！"},
                {"3", "A", "烟雾报警", "A家庭的烟雾报警被触发，请确认安全！"},
                {"9", "A", "紧急呼救", "A家庭的紧急求救信息，立即查看！"},
        };
        for (String[] c : cases) {
            // The JSON is built from each case, for example {"type":"3","homeName":"A"}.
            AlarmDialog dialog = new AlarmDialog(activity, 0, "{\"type\":\"" + c[0] + "\",\"homeName\":\"" + c[1] + "\"}");
            dialog.show();
            assertEquals(c[2], ((TextView) dialog.findViewById(R.id.tv_type)).getText().toString());
            assertEquals(c[3], ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            // Each dialog is dismissed before the next one is shown, so only one is showing at a
            // time.
            dialog.dismiss();
        }
    }
}
