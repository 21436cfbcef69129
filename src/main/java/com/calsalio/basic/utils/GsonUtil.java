package com.calsalio.basic.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/** One shared Gson; a number read into an Object stays an integer when it has no fraction. */
public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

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
