package com.calsalio.open.lib.control.callback;

/** A vendor's own coding of a BLE device's data, in place of the product protocol. */
public interface DataConverter2 {
    Object convert(String json);

    String convert(int cmd, byte[] raw);
}
