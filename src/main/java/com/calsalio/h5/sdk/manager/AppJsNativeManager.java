/*
 * Holds one process-wide instance, created when the class loads, so host code and the bridge share
 * the same location provider.
 */
package com.calsalio.h5.sdk.manager;

import com.calsalio.h5.sdk.callback.IUserLocationInterface;

/** What the host app hands to the pages' bridge: its location provider. */
public class AppJsNativeManager {
    private static final AppJsNativeManager instance = new AppJsNativeManager();
    /**
     * Stays null until the host calls setUserLocationInterface; a later call replaces the earlier
     * provider.
     */
    private IUserLocationInterface userLocationInterface;

    public static AppJsNativeManager getInstance() {
        return instance;
    }

    public IUserLocationInterface getUserLocationInterface() {
        return userLocationInterface;
    }

    public void setUserLocationInterface(IUserLocationInterface userLocationInterface) {
        this.userLocationInterface = userLocationInterface;
    }
}
