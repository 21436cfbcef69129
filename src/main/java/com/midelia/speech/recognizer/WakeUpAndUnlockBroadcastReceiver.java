/*
 * Receives the in-app broadcasts that BaiduWakeUp and WakeUpAndUnlockService send, and reacts by
 * action string. WAKEUP_INIT starts wake-up through WakeUpHelper and WAKEUP_SUCCESS opens
 * SpeechSynthesizerActivity. For most other actions it stores the "key_data" extra in data, which
 * getData returns, so data holds the payload of the latest broadcast that set it. The senders use
 * these action constants, so a changed value must match on both sides, and getIntentFilter builds
 * the matching filter.
 */
package com.midelia.speech.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.midelia.speech.SpeechSynthesizerActivity;

import java.io.Serializable;

public class WakeUpAndUnlockBroadcastReceiver extends BroadcastReceiver {
    /**
     * Must stay equal to the literal action that BaiduWakeUp.init broadcasts.
     */
    public static final String ACTION_WAKEUP_INIT = "WAKEUP_INIT";
    public static final String ACTION_WAKEUP_SUCCESS = "WAKEUP_SUCCESS";
    public static final String ACTION_ASR_READY = "asr_ready";
    public static final String ACTION_ASR_BEGIN = "asr_begin";
    public static final String ACTION_ASR_END = "asr_end";
    public static final String ACTION_ASR_PARTIAL_RESULT = "asr_partial_result";
    public static final String ACTION_ASR_ONLINE_NLU_RESULT = "asr_online_nlu_result";
    public static final String ACTION_ASR_FINAL_RESULT = "asr_final_result";
    public static final String ACTION_ASR_FINISH = "asr_finish";
    public static final String ACTION_ASR_FINISH_ERROR = "asr_finish_error";
    public static final String ACTION_ASR_LONG_FINISH = "asr_long_finish";
    public static final String ACTION_ASR_VOLUME = "asr_volume";
    public static final String ACTION_ASR_AUDIO = "asr_audio";
    public static final String ACTION_ASR_EXIT = "asr_exit";
    public static final String ACTION_OFFLINE_LOADED = "offline_loaded";
    public static final String ACTION_OFFLINE_UNLOADED = "OFFLINE_UNLOADED";

    /**
     * The last payload read from a broadcast, either a String or a Serializable depending on the
     * action; WAKEUP_INIT, volume and audio broadcasts leave it unchanged.
     */
    private Object data;

    /**
     * Matches all 16 action constants declared above; an action left out of the filter never
     * reaches onReceive when the receiver is registered with it.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WAKEUP_INIT);
        intentFilter.addAction(ACTION_WAKEUP_SUCCESS);
        intentFilter.addAction(ACTION_ASR_READY);
        intentFilter.addAction(ACTION_ASR_BEGIN);
        intentFilter.addAction(ACTION_ASR_END);
        intentFilter.addAction(ACTION_ASR_PARTIAL_RESULT);
        intentFilter.addAction(ACTION_ASR_ONLINE_NLU_RESULT);
        intentFilter.addAction(ACTION_ASR_FINAL_RESULT);
        intentFilter.addAction(ACTION_ASR_FINISH);
        intentFilter.addAction(ACTION_ASR_FINISH_ERROR);
        intentFilter.addAction(ACTION_ASR_LONG_FINISH);
        intentFilter.addAction(ACTION_ASR_VOLUME);
        intentFilter.addAction(ACTION_ASR_AUDIO);
        intentFilter.addAction(ACTION_ASR_EXIT);
        intentFilter.addAction(ACTION_OFFLINE_LOADED);
        intentFilter.addAction(ACTION_OFFLINE_UNLOADED);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.isEmpty also catches a null action, so such intents are ignored; an action
        // without a case falls through the switch with no effect.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case ACTION_WAKEUP_INIT:
                    // BaiduWakeUp.init sends this action, so start is called on WakeUpHelper as
                    // soon as init's broadcast arrives.
                    WakeUpHelper.getInstance().start();
                    break;
                case ACTION_WAKEUP_SUCCESS:
                    // The activity opens before the payload is read, so it still opens when the
                    // extra is missing, and data then becomes null.
                    SpeechSynthesizerActivity.open(context);
                    Serializable wakeupSuccessData = intent.getSerializableExtra("key_data");
                    data = wakeupSuccessData;
                    break;
                case ACTION_ASR_READY:
                    // WakeUpAndUnlockService puts a String here; getStringExtra returns null if
                    // the extra is absent or has another type.
                    String asrReadyData = intent.getStringExtra("key_data");
                    data = asrReadyData;
                    break;
                case ACTION_ASR_BEGIN:
                    String beginData = intent.getStringExtra("key_data");
                    data = beginData;
                    break;
                case ACTION_ASR_END:
                    data = intent.getStringExtra("key_data");
                    break;
                case ACTION_ASR_PARTIAL_RESULT:
                    // Read as Serializable; WakeUpAndUnlockService never sends this action,
                    // because its partial-result callback only logs.
                    data = intent.getSerializableExtra("key_data");
                    break;
                case ACTION_ASR_ONLINE_NLU_RESULT:
                    data = intent.getStringExtra("key_data");
                    break;
                case ACTION_ASR_FINAL_RESULT:
                    // WakeUpAndUnlockService sends a SpeechParseResultVo here, with empty fields
                    // when recognition had no NLU result.
                    Serializable finalResultData = intent.getSerializableExtra("key_data");
                    data = finalResultData;
                    break;
                case ACTION_ASR_FINISH:
                    Serializable finishData = intent.getSerializableExtra("key_data");
                    data = finishData;
                    break;
                case ACTION_ASR_FINISH_ERROR:
                    // Carries the recognition result object that the service attaches, not a
                    // separate error code.
                    Serializable finishErrorData = intent.getSerializableExtra("key_data");
                    data = finishErrorData;
                    break;
                case ACTION_ASR_LONG_FINISH:
                    data = intent.getStringExtra("key_data");
                    break;
                case ACTION_ASR_EXIT:
                    data = intent.getStringExtra("key_data");
                    break;
                case ACTION_OFFLINE_LOADED:
                    data = intent.getStringExtra("key_data");
                    break;
                case ACTION_OFFLINE_UNLOADED:
                    data = intent.getStringExtra("key_data");
                    break;
                // Volume and audio broadcasts are accepted, but nothing from them is stored.
                case ACTION_ASR_VOLUME:
                    break;
                case ACTION_ASR_AUDIO:
                    break;
            }
        }
    }

    /**
     * Returns null until an action that stores a payload arrives.
     */
    public Object getData() {
        return data;
    }
}
