/*
 * Translates speech-recognizer broadcasts, keyed by intent action, into SpeechEvent posts on the
 * default EventBus. A wake-up also opens SpeechAutoShowActivity with the WakeUpResult. A final
 * recognition result is also handed to a SpeechControlContextHandler chosen by the result's op
 * type. All other listed actions are received but do nothing.
 */
package com.midelia.zhwy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.midelia.speech.recognizer.domain.SpeechParseResultVo;
import com.midelia.speech.recognizer.domain.WakeUpResult;
import com.midelia.zhwy.modules.speech.SpeechAutoShowActivity;
import com.midelia.zhwy.modules.speech.domain.SpeechEvent;
import com.midelia.zhwy.modules.speech.handler.SpeechControlContextHandler;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class SpeechWakeUpReceiver extends BroadcastReceiver {
    private static final String TAG = SpeechWakeUpReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null or empty actions are dropped before the switch.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {

                // Ready, error and exit events carry null data, so subscribers get only the
                // action.
                case "asr_ready":
                    EventBus.getDefault().post(new SpeechEvent(action, null));
                    break;
                case "WAKEUP_SUCCESS":
                    // The instanceof test also rejects a missing extra, so a wake-up without a
                    // WakeUpResult neither opens the screen nor posts an event.
                    if (intent.getSerializableExtra("key_data") instanceof WakeUpResult) {
                        WakeUpResult wakeUpResult = (WakeUpResult) intent.getSerializableExtra("key_data");
                        SpeechAutoShowActivity.open(context, wakeUpResult);
                        EventBus.getDefault().post(new SpeechEvent(action, wakeUpResult));
                    }
                    break;
                case "asr_final_result":
                    Serializable keyData = intent.getSerializableExtra("key_data");
                    if (keyData instanceof SpeechParseResultVo) {
                        SpeechParseResultVo resultVo = (SpeechParseResultVo) keyData;
                        // The event is posted before the control handler runs, so subscribers
                        // receive the result even if controlSpeech then throws.
                        EventBus.getDefault().post(new SpeechEvent("asr_final_result", resultVo));
                        new SpeechControlContextHandler(resultVo.getOpType()).controlSpeech(resultVo);
                    }
                    break;
                // These actions do nothing here, the same as any unknown action that reaches the
                // empty default.
                case "asr_begin":
                    break;
                case "asr_end":
                    break;
                case "asr_partial_result":
                    break;
                case "asr_online_nlu_result":
                    break;
                case "asr_finish":
                    break;
                case "asr_long_finish":
                    break;
                case "asr_finish_error":
                    EventBus.getDefault().post(new SpeechEvent(action, null));
                    break;

                case "asr_volume":
                    break;

                case "asr_audio":
                    break;
                case "offline_loaded":
                    break;
                case "OFFLINE_UNLOADED":
                    break;
                case "asr_exit":
                    EventBus.getDefault().post(new SpeechEvent(action, null));
                    break;
                default:

            }
        }
    }
}
