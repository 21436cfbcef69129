/*
 * Parses a wake-up event's JSON into errorCode, errorDesc and the wake word, and keeps the event
 * name and raw text for toString. An errorCode of 0 means a wake-up.
 */
package com.midelia.speech.recognizer.domain;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 类说明: 唤醒结果, parsed from the params JSON of the engine's wp.data and wp.error events:
 * errorCode (0 is a wake-up), errorDesc and word.
 */
public class WakeUpResult implements Serializable {
    private static final String TAG = "WakeUpResult";
    /**
     * Set when the JSON cannot be parsed, so an unreadable event never passes hasError as a
     * wake-up.
     */
    private static final int ERROR_UNREADABLE = -1;

    private String name;
    private String origalJson;
    private int errorCode;
    private String errorDesc;
    private String word;

    public static WakeUpResult parseJson(String name, String jsonStr) {
        WakeUpResult result = new WakeUpResult();
        result.name = name;
        result.origalJson = jsonStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt defaults to 0, so JSON without errorCode counts as success, and word may then
            // be the empty string.
            result.errorCode = json.optInt("errorCode");
            result.errorDesc = json.optString("errorDesc");
            result.word = json.optString("word");
        } catch (JSONException e) {
            Log.e(TAG, "parseJson e==" + e);
            result.errorCode = ERROR_UNREADABLE;
        }
        return result;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getWord() {
        return word;
    }

    @Override
    public String toString() {
        return "WakeUpResult{name='" + name + "', errorCode=" + errorCode + ", errorDesc='" + errorDesc
                + "', word='" + word + "', json=" + origalJson + "}";
    }
}
