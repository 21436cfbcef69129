/*
 * Stand-in for the Baidu speech SDK's EventManagerFactory (com.baidu.speech): the vendor's engine
 * is not rebuilt. create hands out a recording EventManager (see there); latest lets the host find
 * the engine that the code created, to give it events.
 */
package com.baidu.speech;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventManagerFactory {
    private static final Map<String, EventManager> LATEST = new HashMap<>();

    public static synchronized EventManager create(Context context, String name) {
        EventManager manager = new EventManager(name);
        LATEST.put(name, manager);
        return manager;
    }

    /** The host's side: the engine last created under that name ("asr", "wp"), or null. */
    public static synchronized EventManager latest(String name) {
        return LATEST.get(name);
    }
}
