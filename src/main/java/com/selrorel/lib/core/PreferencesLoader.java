/*
 * Wraps one private SharedPreferences file: AppPreferences reads and writes strings and booleans,
 * and setObject and getObject keep objects in it as Gson JSON strings.
 */
package com.selrorel.lib.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's key/value store: one SharedPreferences file, objects kept in it as JSON. init must run
 * once (the Application does it) before any other call.
 */
public class PreferencesLoader {

    private static final String FILE_NAME = "app_preferences";
    private static final Gson GSON = new Gson();
    /**
     * Null until init runs; every other static call here dereferences it, so calling before init
     * throws NullPointerException.
     */
    private static AppPreferences appPreferences;

    public static void init(Context context) {
        // Taking the application context keeps the preferences from holding a short-lived context
        // such as an Activity.
        appPreferences = new AppPreferences(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    public static AppPreferences getAppPreferences() {
        return appPreferences;
    }

    /**
     * A null object removes the key.
     */
    public static void setObject(String key, Object object) {
        if (object == null) {
            appPreferences.remove(key);
        } else {
            appPreferences.put(key, GSON.toJson(object));
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = appPreferences.getString(key, null);
        // The class passed must fit what was stored; JSON that does not fit it can make Gson throw
        // instead of returning null.
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public static class AppPreferences {
        private final SharedPreferences preferences;

        AppPreferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void put(String key, String value) {
            // apply writes to disk in the background; reads in this process see the new value at
            // once.
            preferences.edit().putString(key, value).apply();
        }

        public void put(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
