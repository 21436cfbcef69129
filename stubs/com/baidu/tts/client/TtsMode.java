/*
 * Stand-in for the Baidu TTS SDK's TtsMode (com.baidu.tts.client): the vendor's speech engine is
 * not rebuilt. MIX is online synthesis with an offline fallback.
 */
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
