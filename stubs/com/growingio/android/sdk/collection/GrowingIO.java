// Stand-in for the GrowingIO analytics SDK, which is not served: an analytics service, not
// rebuilt; it only records what the app asks it to track.
package com.growingio.android.sdk.collection;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private final Map<View, List<String>> banners = new WeakHashMap<>();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /**
     * Records the banner titles of a paging view.
     */
    public synchronized void trackBanner(View banner, List<String> bannerDescriptions) {
        banners.put(banner, new ArrayList<>(bannerDescriptions));
    }
}
