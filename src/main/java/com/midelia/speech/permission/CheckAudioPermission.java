/*
 * Tests microphone access by opening a 16 kHz mono 16-bit AudioRecord, starting it and reading
 * once. An exception, a recorder that never enters the recording state, or a read of zero or fewer
 * samples each count as no permission.
 */
package com.midelia.speech.permission;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 类说明: 检查录音权限 before Android 6.0, where the only test is to try recording.
 */
public class CheckAudioPermission {
    public static final int STATE_RECORDING = 1;
    public static final int STATE_NO_PERMISSION = -2;
    private static final int SAMPLE_RATE = 16000;

    public static int getRecordState() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return STATE_NO_PERMISSION;
            }
            // bufferSize is the minimum size in bytes, used here as a count of shorts; any
            // positive read count proves that audio arrives.
            short[] buffer = new short[bufferSize];
            return audioRecord.read(buffer, 0, buffer.length) > 0 ? STATE_RECORDING : STATE_NO_PERMISSION;
        } catch (Exception e) {
            return STATE_NO_PERMISSION;
        } finally {
            // Runs on every return path, including the early no-permission returns, so the
            // recorder is released there too.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }
}
