/*
 * Holds the raw recognized text and a list of semantic parse results, each a string map with
 * fields such as domain and intent. getKey reads one field from these results. When there are
 * several results, it picks one by a fixed domain priority. A single result is read as it is.
 */
package com.midelia.speech.recognizer.domain;

import android.util.Log;

import com.midelia.speech.recognizer.interfaces.SpeechTypeConstant;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaiduRecogNluResult implements Serializable {

    /**
     * 触发意图
     * intent
     */
    public static final String KEY_INTENT = "intent";

    /**
     * 技能领域
     * domain
     */
    public static final String KEY_DOMAIN = "domain";

    /**
     * 意图的行为对象
     * object
     */
    public static final String KEY_OBJECT = "object";

    /**
     * 解析器
     * parser
     */
    public static final String KEY_PARSER = "parser";

    /**
     * Each map is one parse. getKey treats a null or empty list as having no result.
     */
    private List<Map<String, String>> results;
    private String rawText;

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setResults(List<Map<String, String>> results) {
        this.results = results;
    }

    public String getRawText() {
        return rawText;
    }

    /**
     * Returns "" when there are no results, or when there are several and none has a listed
     * domain. For example, with [{domain=video, intent=a}, {domain=scene, intent=b}],
     * getKey("intent") returns "b", because scene ranks ahead of video. If the chosen map lacks
     * the key, the result is null.
     */
    public String getKey(String key) {
        String value = "";
        if (results != null && !results.isEmpty()) {//有解析结果
            if (results.size() > 1) {//有多个解析结果
                try {//按类型优先级取第一个匹配的结果
                    // This order is the priority. The outer loop walks the types, so an earlier
                    // type wins even if its result comes later in the list.
                    String[] typeArr = {
                            SpeechTypeConstant.TYPE_DEVICES,
                            SpeechTypeConstant.TYPE_SCENE,
                            SpeechTypeConstant.TYPE_GUARD,
                            SpeechTypeConstant.TYPE_ACTIVITY,
                            SpeechTypeConstant.TYPE_VIDEO,
                            SpeechTypeConstant.TYPE_TELEPHONE,
                            SpeechTypeConstant.TYPE_SPEECH,};
                for (String type : typeArr) {
                        for (int i = 0; i < results.size(); i++) {
                            Map<String, String> result = results.get(i);
                            if (type.equals(result.get(KEY_DOMAIN))) {
                                value = result.get(key);
                                return value;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a null map in the list, is logged and leaves value as
                    // "".
                    Log.e("BaiduRecogNluResult", "e==" + e);
                }
            } else {
                // A single result is used without checking its domain.
                Map<String, String> result = results.get(0);
                value = result.get(key);
            }
        }

        return value;
    }

    public List<Map<String, String>> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "BaiduRecogNluResult{" +
                "rawText='" + rawText + '\'' +
                ", results=" + results +
                '}';
    }
}
