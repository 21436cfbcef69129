/*
 * Lists the recording formats. Each constant gives the MediaRecorder output format, the audio
 * encoder and the file suffix that MediaManager uses for a new recording.
 */
package com.midelia.zhwy.util.multimedia;

import android.media.MediaRecorder;

/**
 * The formats MediaManager records in.
 */
public enum RecordType {
    AMR(MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB, ".amr");

    final int outputFormat;
    final int audioEncoder;
    final String suffix;

    RecordType(int outputFormat, int audioEncoder, String suffix) {
        this.outputFormat = outputFormat;
        this.audioEncoder = audioEncoder;
        this.suffix = suffix;
    }
}
