package com.midelia.lib.bell.interfacecallback;

/**
 * The answer to the door-ring popup: ignored, or the door opened.
 */
public interface PressCallBack {
    void pressIgnore();

    void pressDownLoad();
}
