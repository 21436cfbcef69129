package com.midelia.speech.recognizer.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 类说明: 语义解析结果: the spoken text, the domain (opType), the intent (opAction) and the
 * intent's object (opContent), which names what was spoken of, e.g. {"deviceName":"电视"}.
 */
public class SpeechParseResultVo implements Serializable {
    private final String rawText;
    private final String opType;
    private final String opAction;
    private final String opContent;

    public SpeechParseResultVo(String rawText, String opType, String opAction, String opContent) {
        this.rawText = rawText;
        this.opType = opType;
        this.opAction = opAction;
        this.opContent = opContent;
    }

    public String getRawText() {
        return rawText;
    }

    public String getOpType() {
        return opType;
    }

    public String getOpAction() {
        return opAction;
    }

    /**
     * The name spoken for key (see SpeechKeyConstant) in the object; an object that is no JSON
     * is the name itself.
     */
    public String getName(String key) {
        if (opContent == null) {
            return null;
        }
        try {
            return new JSONObject(opContent).optString(key);
        } catch (JSONException e) {
            return opContent;
        }
    }

    @Override
    public String toString() {
        return "SpeechParseResultVo{" +
                "rawText='" + rawText + '\'' +
                ", opType='" + opType + '\'' +
                ", opAction='" + opAction + '\'' +
                ", opContent='" + opContent + '\'' +
                '}';
    }
}
