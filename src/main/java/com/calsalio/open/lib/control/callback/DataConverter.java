package com.calsalio.open.lib.control.callback;

/** A vendor's own coding of a Wi-Fi device's data: JSON to what is sent, and received bytes to JSON. */
public interface DataConverter {
    Object encode(String json);

    String decodeConfig(byte[] data);

    String decodeRun(byte[] data);

    String decodeError(byte[] data);
}
