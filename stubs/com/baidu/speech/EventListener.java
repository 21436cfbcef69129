/*
 * Stand-in for the Baidu speech SDK's EventListener (com.baidu.speech): the vendor's recognition
 * and wake-up engine is not rebuilt. An engine reports each event through onEvent.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
