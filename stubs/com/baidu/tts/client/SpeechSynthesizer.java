/*
 * Stand-in for the Baidu TTS SDK's SpeechSynthesizer (com.baidu.tts.client): the vendor's cloud
 * service and speech engine are not rebuilt. auth is the vendor's licence check and always
 * refuses. Once initTts has run, each text is reported to the listener on the main thread:
 * synthesize start, data (the text's UTF-8 bytes stand for the audio), finish, then speech start,
 * one progress step per character every STEP_MILLIS, and speech finish. pause holds the steps,
 * resume goes on, stop drops what is queued. Before initTts a text is answered with onError.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final long STEP_MILLIS = 50;
    private static final int ERROR_NOT_INITIALISED = -1;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::advance;
    private final LinkedList<Utterance> queue = new LinkedList<>();
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private boolean initialised;
    private boolean paused;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * This stub ignores the context here and the app id and keys below. The vendor's SDK needs
     * them for its engine, its online service and its licence check.
     */
    public void setContext(Context context) {
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    /** The vendor's licence check: there is no licence server here, so it always refuses. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new AuthInfo.TtsError("no licence for this app"));
    }

    public synchronized int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int speak(String text) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        bags.add(bag);
        return queue(bags, true);
    }

    public int synthesize(String text) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        bags.add(bag);
        return queue(bags, false);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        return queue(bags, true);
    }

    public synchronized int pause() {
        paused = true;
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        schedule();
        return 0;
    }

    public synchronized int stop() {
        queue.clear();
        paused = false;
        handler.removeCallbacks(step);
        return 0;
    }

    public synchronized int release() {
        stop();
        initialised = false;
        listener = null;
        return 0;
    }

    public synchronized int loadModel(String modelFilename, String textFilename) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        params.put(PARAM_TTS_SPEECH_MODEL_FILE, modelFilename);
        params.put(PARAM_TTS_TEXT_MODEL_FILE, textFilename);
        return 0;
    }

    /**
     * Returns 0 without changing any volume in this stub. The vendor's SDK sets the player's left
     * and right volume.
     */
    public int setStereoVolume(float leftVolume, float rightVolume) {
        return 0;
    }

    private synchronized int queue(List<SpeechSynthesizeBag> bags, boolean play) {
        for (SpeechSynthesizeBag bag : bags) {
            String id = bag.getUtteranceId() != null ? bag.getUtteranceId() : String.valueOf(nextId++);
            queue.add(new Utterance(id, bag.getText() == null ? "" : bag.getText(), play));
        }
        schedule();
        return initialised ? 0 : ERROR_NOT_INITIALISED;
    }

    private void schedule() {
        handler.removeCallbacks(step);
        if (!queue.isEmpty() && !paused) {
            handler.postDelayed(step, STEP_MILLIS);
        }
    }

    private synchronized void advance() {
        Utterance u = queue.peek();
        if (u == null || paused || listener == null) {
            return;
        }
        if (!initialised) {
            queue.poll();
            SpeechError error = new SpeechError();
            error.code = ERROR_NOT_INITIALISED;
            error.description = "engine not initialised";
            listener.onError(u.id, error);
        } else if (u.played < 0) {
            listener.onSynthesizeStart(u.id);
            listener.onSynthesizeDataArrived(u.id, u.text.getBytes(StandardCharsets.UTF_8), u.text.length());
            listener.onSynthesizeFinish(u.id);
            if (u.play) {
                u.played = 0;
                listener.onSpeechStart(u.id);
            } else {
                queue.poll();
            }
        } else if (u.played < u.text.length()) {
            u.played++;
            listener.onSpeechProgressChanged(u.id, u.played);
        }
        if (u.play && u.played >= u.text.length() && queue.peek() == u) {
            queue.poll();
            listener.onSpeechFinish(u.id);
        }
        schedule();
    }

    private static class Utterance {
        final String id;
        final String text;
        final boolean play;
        int played = -1;

        Utterance(String id, String text, boolean play) {
            this.id = id;
            this.text = text;
            this.play = play;
        }
    }
}
