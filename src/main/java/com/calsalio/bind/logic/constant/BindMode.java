package com.calsalio.bind.logic.constant;

/** How a device is bound. */
public enum BindMode {
    QRCODE
}
