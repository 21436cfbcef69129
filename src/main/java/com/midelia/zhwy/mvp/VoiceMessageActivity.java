package com.midelia.zhwy.mvp;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The voice messages screen, opened by the pages' leaveMessage with the extra LeaveMessage.
 */
public class VoiceMessageActivity extends PlainScreenActivity {

    public VoiceMessageActivity() {
        super(R.string.screen_voice_message);
    }
}
