package com.midelia.zhwy.util;

import com.google.gson.Gson;

/**
 * Bean conversions through JSON.
 */
public class Beans {

    private static final Gson GSON = new Gson();

    public static <T> T str2Bean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A new T holding the properties of source that T has under the same names.
     */
    public static <T> T createBean(Object source, Class<T> clazz) {
        return GSON.fromJson(GSON.toJsonTree(source), clazz);
    }
}
