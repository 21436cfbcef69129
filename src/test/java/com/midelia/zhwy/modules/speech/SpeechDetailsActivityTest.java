/*
 * Checks the speech history screen through EventBus. A recognized text and a control success,
 * posted for the same parse result, must both show in its list. Confirming the dialog opened by
 * the title bar action must clear the list.
 */
package com.midelia.zhwy.modules.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.zhwy.R;
import com.midelia.zhwy.TestBackend;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechDetailsActivityTest {

    @Test
    public void listsSpokenTextAndRepliesAndClearsAfterConfirming() {
        SpeechDetailsActivity activity = Robolectric.setupActivity(SpeechDetailsActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);

        SpeechParseResultVo result = new SpeechParseResultVo("打开客厅灯", "video", "open", "客厅灯");
        EventBus.getDefault().post(new SpeechEvent("asr_final_result", result));
        EventBus.getDefault().post(new SpeechEvent(SpeechEvent.CONTROL_SUCCESS, result));
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out at a fixed size so the RecyclerView binds its rows
        // before their texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = TestBackend.texts(list);
        assertTrue(texts.toString(), texts.contains("打开客厅灯") && texts.contains("控制成功"));

        // The title action only asks first; pressing the confirm button of that dialog closes it
        // and empties the adapter to zero items.
        activity.findViewById(R.id.back_title_action).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();
        assertFalse(ask.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
