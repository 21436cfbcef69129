/*
 * Checks that registering a subclass instance on LoveBus also reaches subscribers declared on its
 * superclass, that an overridden subscriber runs once in its subclass form, and that unregistering
 * stops delivery.
 */
package com.selrorel.lib.core;

import static org.junit.Assert.assertEquals;

import com.selrorel.lib.core.event.LoveEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoveBusTest {
    /**
     * Static and never cleared, so the exact expected list holds only while this is the single
     * test that appends to it.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Base {
        @Subscribe
        public void onBase(LoveEvent<String> event) {
            calls.add("base " + event.getData());
        }

        @Subscribe
        public void onOverridden(Integer event) {
            calls.add("base " + event);
        }
    }

    public static class Screen extends Base {
        /**
         * The override is annotated again; the test expects only "screen 3", with no extra "base
         * 3".
         */
        @Subscribe
        @Override
        public void onOverridden(Integer event) {
            calls.add("screen " + event);
        }
    }

    @Test
    public void registeringAnObjectReachesItsSuperclassSubscribersOnce() {
        Screen screen = new Screen();
        LoveBus.getLovelySeat().register(screen);
        // Generic arguments are erased at runtime, so the event is matched by its class LoveEvent.
        LoveEvent<String> event = new LoveEvent<>();
        event.setData("x");
        LoveBus.getLovelySeat().post(event);
        LoveBus.getLovelySeat().post(3);
        LoveBus.getLovelySeat().unregister(screen);
        // Posted after unregistering, 4 must reach no handler.
        LoveBus.getLovelySeat().post(4);

        assertEquals(Arrays.asList("base x", "screen 3"), calls);
    }
}
