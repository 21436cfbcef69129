package com.calsalio.basic.utils;

import com.google.gson.Gson;

/** One shared Gson. */
public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
