package com.calsalio.bluetoothbase.callback.parser;

/**
 * Turns received bytes into packets and packets into bytes to send.
 */
public interface Parser<T> {
    /** The packet once its bytes are complete, else null. */
    T parse(byte[] bytes);

    byte[] encode(T object);
}
