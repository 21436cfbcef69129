package com.midelia.zhwy.modules.feedback;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The feedback screen, opened by actionNative "goFeedback".
 */
public class FeedbackActivity extends PlainScreenActivity {

    public FeedbackActivity() {
        super(R.string.screen_feedback);
    }
}
