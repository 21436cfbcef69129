/*
 * Keeps one process-wide list of event subscriptions, each tagged with an owner class. post calls
 * every action registered under the event name, in registration order. register and clear lock the
 * list, while post works on a snapshot, so actions run outside the lock and may register or clear
 * without changing the delivery in progress.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Named events for the SDK's own classes (e.g. "loginout" on logout); each subscription belongs to
 * an owner class, and clear(owner) drops them all.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    private static class Entry {
        final String event;
        final Action1<Object> action;
        final Class<?> owner;

        Entry(String event, Action1<Object> action, Class<?> owner) {
            this.event = event;
            this.action = action;
            this.owner = owner;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static RxBus getInstance() {
        return instance;
    }

    /**
     * Duplicates are kept, so registering the same action twice calls it twice per post.
     */
    public synchronized void register(String event, Action1<Object> action, Class<?> owner) {
        entries.add(new Entry(event, action, owner));
    }

    public synchronized void clear(Class<?> owner) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // checked; owners are compared by identity.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).owner == owner) {
                entries.remove(i);
            }
        }
    }

    public void post(String event, Object data) {
        List<Entry> copy;
        synchronized (this) {
            copy = new ArrayList<>(entries);
        }
        for (Entry entry : copy) {
            if (entry.event.equals(event)) {
                entry.action.call(data);
            }
        }
    }
}
