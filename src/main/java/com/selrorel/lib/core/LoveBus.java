/*
 * Builds one Otto Bus on the first getLovelySeat call, using Otto's non-public constructor, finder
 * and handler types reached by reflection with setAccessible; its handler finder is a proxy that
 * keeps Otto's producer lookup but finds subscribers with findAllSubscribers.
 */
package com.selrorel.lib.core;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's one Otto bus. Otto alone reads the {@code @Subscribe} methods of the registered
 * object's own class only; this bus also reads those its superclasses declare (a method that a
 * subclass overrides counts once), as the web fragments registering {@code this} rely on.
 * Events may be posted from any thread.
 */
public class LoveBus {
    private static Bus lovelySeat;

    /**
     * If createBus throws, lovelySeat stays null and the next call tries again.
     */
    public static synchronized Bus getLovelySeat() {
        if (lovelySeat == null) {
            lovelySeat = createBus();
        }
        return lovelySeat;
    }

    private static Bus createBus() {
        try {
            Class<?> finderType = Class.forName("com.squareup.otto.HandlerFinder");
            final Method producers = Class.forName("com.squareup.otto.AnnotatedHandlerFinder")
                    .getDeclaredMethod("findAllProducers", Object.class);
            producers.setAccessible(true);
            final Constructor<?> handler = Class.forName("com.squareup.otto.EventHandler")
                    .getDeclaredConstructor(Object.class, Method.class);
            handler.setAccessible(true);
            // The proxy sends findAllProducers to Otto's static method and every other finder call
            // to findAllSubscribers.
            Object finder = Proxy.newProxyInstance(finderType.getClassLoader(), new Class<?>[]{finderType},
                    (proxy, method, args) -> "findAllProducers".equals(method.getName())
                            ? producers.invoke(null, args[0]) : findAllSubscribers(args[0], handler));
            Constructor<Bus> bus = Bus.class.getDeclaredConstructor(ThreadEnforcer.class, String.class, finderType);
            bus.setAccessible(true);
            // ThreadEnforcer.ANY drops Otto's main-thread check on register, unregister and post.
            return bus.newInstance(ThreadEnforcer.ANY, Bus.DEFAULT_IDENTIFIER, finder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<Class<?>, Set<Object>> findAllSubscribers(Object listener, Constructor<?> handler)
            throws ReflectiveOperationException {
        Map<Class<?>, Set<Object>> subscribers = new HashMap<>();
        Set<String> seen = new HashSet<>();
        // Walks up from the listener's own class and stops before Object, so subclass methods are
        // met first.
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                if (method.isBridge() || !method.isAnnotationPresent(Subscribe.class)) {
                    continue;
                }
                if (parameters.length != 1) {
                    throw new IllegalArgumentException("@Subscribe method " + method + " must take one argument");
                }
                // The key is name plus parameter type, and subclasses come first, so when a
                // subclass and its superclass both annotate onEvent(LoveEvent), only the subclass
                // method registers. If the override lacks @Subscribe it is skipped above, the
                // superclass method registers, and invoking it still dispatches to the override.
                if (!seen.add(method.getName() + "(" + parameters[0].getName())) {
                    continue;
                }
                Set<Object> handlers = subscribers.get(parameters[0]);
                if (handlers == null) {
                    handlers = new HashSet<>();
                    subscribers.put(parameters[0], handlers);
                }
                // Handlers are grouped by the single parameter type, the event class Otto matches
                // posts against.
                handlers.add(handler.newInstance(listener, method));
            }
        }
        return subscribers;
    }
}
