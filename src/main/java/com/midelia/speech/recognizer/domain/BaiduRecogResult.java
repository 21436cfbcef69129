/*
 * Parses the JSON of one recognition event into fields that the getters read: type tests, error
 * codes, the recognised strings and an optional NLU part. A malformed document is logged and keeps
 * only the fields set before the failure. error then stays 0, so hasError reports no error. The
 * raw text is kept for toString either way.
 */
package com.midelia.speech.recognizer.domain;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类说明: 百度识别结果, parsed from the params JSON of the engine's asr.partial and asr.finish
 * events: result_type (final_result, partial_result, nlu_result), results_recognition, error,
 * sub_error, desc, and results_nlu (raw_text and the results of the offline grammar's
 * understanding, each a flat object of domain, intent, object).
 */
public class BaiduRecogResult implements Serializable {
    private static final String TAG = "BaiduRecogResult";

    private String origalJson;
    private String resultType;
    private String[] resultsRecognition;
    private int error;
    private int subError;
    private String desc;
    private BaiduRecogNluResult baiduRecogNluResult;

    public static BaiduRecogResult parseJson(String jsonStr) {
        BaiduRecogResult result = new BaiduRecogResult();
        result.origalJson = jsonStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optString gives the empty string for a missing key, so a missing result_type makes
            // all three type tests false.
            result.resultType = json.optString("result_type");
            result.error = json.optInt("error");
            result.subError = json.optInt("sub_error");
            result.desc = json.optString("desc");
            // Without results_recognition the array stays null, and getResultsRecognition returns
            // null.
            JSONArray recognition = json.optJSONArray("results_recognition");
            if (recognition != null) {
                // Sized from the JSON array, e.g. two recognised phrases give a two-entry array,
                // copied in order.
                result.resultsRecognition = new String[recognition.length()];
                for (int i = 0; i < recognition.length(); i++) {
                    result.resultsRecognition[i] = recognition.getString(i);
                }
            }
            // results_nlu may be an object or a string holding JSON, and reparsing its text
            // handles both. A string that is not JSON throws into the catch above and leaves
            // baiduRecogNluResult null.
            Object nlu = json.opt("results_nlu");
            if (nlu != null) {
                result.baiduRecogNluResult = parseNlu(new JSONObject(nlu.toString()));
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJson e==" + e);
        }
        return result;
    }

    private static BaiduRecogNluResult parseNlu(JSONObject json) throws JSONException {
        BaiduRecogNluResult nluResult = new BaiduRecogNluResult();
        nluResult.setRawText(json.optString("raw_text"));
        List<Map<String, String>> results = new ArrayList<>();
        JSONArray array = json.optJSONArray("results");
        // The null test sits in the loop condition, so a missing results array gives an empty list
        // rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text, so each map is a flat string map such as domain,
                // intent and object.
                map.put(key, item.get(key).toString());
            }
            results.add(map);
        }
        nluResult.setResults(results);
        return nluResult;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isNluResult() {
        return "nlu_result".equals(resultType);
    }

    /**
     * Only error decides; error 0 with a non-zero sub_error still counts as success.
     */
    public boolean hasError() {
        return error != 0;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }

    public BaiduRecogNluResult getBaiduRecogNluResult() {
        return baiduRecogNluResult;
    }

    @Override
    public String toString() {
        return "BaiduRecogResult{" + origalJson + "}";
    }
}
