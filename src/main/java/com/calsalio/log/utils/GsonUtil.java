/*
 * One shared Gson, created when the class loads, with default settings; among other things, null
 * fields are left out of the output.
 */
package com.calsalio.log.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
