package com.calsalio.basic.base;

import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

/**
 * One receiver per tag: MQTT device data (tag deviceId + "TYPE_DEVICE_CONTROL"), H5 plug events
 * and the like are posted under a tag and reach the action registered for it.
 */
public class RxManage {
    private static final RxManage instance = new RxManage();
    private final ConcurrentHashMap<String, Action1<Object>> receivers = new ConcurrentHashMap<>();

    public static RxManage getInstance() {
        return instance;
    }

    public void register(String tag, Action1<Object> action) {
        receivers.put(tag, action);
    }

    public void unregister(String tag) {
        receivers.remove(tag);
    }

    public void post(String tag, Object data) {
        Action1<Object> action = receivers.get(tag);
        if (action != null) {
            action.call(data);
        }
    }
}
