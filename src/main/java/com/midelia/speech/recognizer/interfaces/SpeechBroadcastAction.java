/*
 * Action names for broadcasts about recognition, wake-up and offline engine state. KEY_DATA is the
 * extra key under which a broadcast carries its payload.
 */
package com.midelia.speech.recognizer.interfaces;

public interface SpeechBroadcastAction {

    String ASR_FINAL_RESULT = "asr_final_result";//识别结果通知
    String ASR_ONLINE_NLU_RESULT = "asr_online_nlu_result";//识别召回结果(其中一个通道被召回)的通知
    String ASR_BEGIN = "asr_begin";//识别开始
    String ASR_END = "asr_end";//识别结束
    String ASR_FINISH = "asr_finish";//识别正常结束
    String ASR_FINISH_ERROR = "asr_finish_error";//识别结束因出错而结束
    String ASR_LONG_FINISH = "asr_long_finish";//音频上传场景下，一段音频正常识别完成所发出的事件
    String ASR_READY = "asr_ready";//识别引擎录音准备完毕
    String ASR_VOLUME = "asr_volume";//识别引擎录音音量反馈
    String ASR_AUDIO = "asr_audio";//识别语音反馈
    String ASR_EXIT = "asr_exit";//识别引擎退出
    String ASR_PARTIAL_RESULT = "asr_partial_result";//临时识别结果

    /**
     * The wake-up and offline-unload actions are upper case, while the others are lower case.
     * Receivers must match the exact strings.
     */
    String WAKEUP_INIT = "WAKEUP_INIT";//初始化完毕
    String WAKEUP_SUCCESS = "WAKEUP_SUCCESS";

    String OFFLINE_LOADED = "offline_loaded";//离线模块加载完毕

    String OFFLINE_UNLOADED = "OFFLINE_UNLOADED";

    String KEY_DATA = "key_data";//广播中数据的key

}
