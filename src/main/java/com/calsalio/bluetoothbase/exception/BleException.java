/*
 * A checked exception holding a BleExceptionCode, a description that can be replaced later, and an
 * optional tag.
 */
package com.calsalio.bluetoothbase.exception;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * A failed BLE operation; the tag carries the operation's command.
 */
public class BleException extends Exception {
    private final BleExceptionCode code;
    private String description;
    private Object tag;

    public BleException(BleExceptionCode code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public BleExceptionCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public BleException setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String getMessage() {
        // Built from the current description, so setDescription after construction changes the
        // message, for example "TIMEOUT: connect timed out". The text passed to super in the
        // constructor is not used here.
        return code + ": " + description;
    }
}
