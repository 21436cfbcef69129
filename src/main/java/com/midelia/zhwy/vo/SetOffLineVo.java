package com.midelia.zhwy.vo;

import com.google.gson.JsonElement;

/**
 * The page's setOffLineCache request: the key and the value to keep (any JSON, kept as the page
 * wrote it).
 */
public class SetOffLineVo {
    private String key;
    private JsonElement value;

    public String getKey() {
        return key;
    }

    public JsonElement getValue() {
        return value;
    }
}
