package com.calsalio.bind.logic.sdk.qr.decode;

/** Decodes a scanned code's text; null when it is not of this decoder's forms. */
public interface OnHeTQrDecoder<T> {
    T onDecode(String text);
}
