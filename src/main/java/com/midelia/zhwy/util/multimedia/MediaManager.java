package com.midelia.zhwy.util.multimedia;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages from the microphone with Android's MediaRecorder and plays them with
 * MediaPlayer. One recording and one playback at a time.
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    private static MediaManager instance;

    private MediaRecorder recorder;
    private MediaPlayer player;
    private String currentRecordFilePath;
    private long recordStart;
    private long recordTime;

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * Starts recording into a new file in dir; the recording stops by itself after maxDuration ms.
     */
    public void startRecord(RecordType type, String dir, int maxDuration) {
        stopRecord();
        new File(dir).mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + type.suffix);
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(type.outputFormat);
            mediaRecorder.setAudioEncoder(type.audioEncoder);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.setMaxDuration(maxDuration);
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record: " + e);
            mediaRecorder.release();
            return;
        }
        recorder = mediaRecorder;
        currentRecordFilePath = file.getPath();
        recordStart = SystemClock.elapsedRealtime();
        recordTime = 0;
    }

    /** Ends the recording under way, if any. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording too short: " + e);
        }
        recorder.release();
        recorder = null;
        recordTime = SystemClock.elapsedRealtime() - recordStart;
    }

    /** The file of the last recording started, or null before the first. */
    public String getCurrentRecordFilePath() {
        return currentRecordFilePath;
    }

    /** How long the last finished recording lasted, in ms. */
    public long getRecordTime() {
        return recordTime;
    }

    /** Plays the file from its start. */
    public void play(String path) {
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> stop());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot play " + path + ": " + e);
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

}
