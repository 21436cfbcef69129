/*
 * Stand-in for the Baidu speech SDK's EventManager (com.baidu.speech): the vendor's recognition
 * ("asr") and wake-up ("wp") engine is not rebuilt. It records the commands it is sent (name and
 * JSON params) and reports to its listeners the events that its host gives it through event(...).
 * It recognizes nothing by itself.
 */
package com.baidu.speech;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    private final String name;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<String[]> commands = new ArrayList<>();

    EventManager(String name) {
        this.name = name;
    }

    public synchronized void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void send(String command, String params, byte[] data, int offset, int length) {
        commands.add(new String[]{command, params});
    }

    /** The host's side: hands an engine event to every registered listener. */
    public void event(String event, String params, byte[] data, int offset, int length) {
        List<EventListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (EventListener listener : current) {
            listener.onEvent(event, params, data, offset, length);
        }
    }

    /** The host's side: the names of the commands sent so far, in order. */
    public synchronized List<String> commands() {
        List<String> names = new ArrayList<>();
        for (String[] command : commands) {
            names.add(command[0]);
        }
        return names;
    }

    /** The host's side: the params of the last command of that name, or null. */
    public synchronized String params(String command) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (commands.get(i)[0].equals(command)) {
                return commands.get(i)[1];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "EventManager{" + name + "}";
    }
}
