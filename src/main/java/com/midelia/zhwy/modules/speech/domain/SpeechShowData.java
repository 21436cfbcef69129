/*
 * Holds one spoken exchange as a title, the recognized text and the response, together with a
 * timestamp. Setters return this, so an entry is built in one chain that starts from bulid();
 * setTime stamps both the raw millisecond clock and a formatted display string.
 */
package com.midelia.zhwy.modules.speech.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeechShowData {
    /**
     * Each instance creates its own formatter using the default locale and time zone, so no
     * SimpleDateFormat, which is not thread-safe, is shared between entries.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private String title;
    private String speechText;
    private String speechRespond;
    private long currentTimeMillis;
    private String time;

    public SpeechShowData() {
    }

    public static SpeechShowData bulid() {
        return new SpeechShowData();
    }

    public String getTime() {
        return time;
    }

    /**
     * The two values are read at separate instants and can differ by a few milliseconds. Until
     * this is called, time is null and currentTimeMillis is 0.
     */
    public SpeechShowData setTime() {
        this.currentTimeMillis = System.currentTimeMillis();
        this.time = simpleDateFormat.format(new Date());
        return this;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public String getSpeechText() {
        return speechText;
    }

    public String getTitle() {
        return title;
    }

    public SpeechShowData setTitle(String title) {
        this.title = title;
        return this;
    }

    public SpeechShowData setSpeechText(String speechText) {
        this.speechText = speechText;
        return this;
    }

    public String getSpeechRespond() {
        return speechRespond;
    }

    public SpeechShowData setSpeechRespond(String speechRespond) {
        this.speechRespond = speechRespond;
        return this;
    }
}
