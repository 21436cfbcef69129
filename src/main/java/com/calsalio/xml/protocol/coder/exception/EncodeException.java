package com.calsalio.xml.protocol.coder.exception;

/** Device JSON that the product protocol can't code. */
public class EncodeException extends RuntimeException {
    public EncodeException(String message) {
        super(message);
    }
}
