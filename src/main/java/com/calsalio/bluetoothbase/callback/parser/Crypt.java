package com.calsalio.bluetoothbase.callback.parser;

/**
 * Cipher of a device protocol's frames.
 */
public interface Crypt {
    /** The frame with its payload encrypted. */
    byte[] encrypt(byte[] origin);

    /** Decrypts the frame's payload in place. */
    void decode(byte[] cipherText);
}
