package com.calsalio.bind.logic.sdk.qr.bean;

import java.io.Serializable;

/** The "param" JSON of a new-form device QR code. */
public class QrCodeBean implements Serializable {
    private int productId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int bindType;
    private String mac;

    public int getProductId() {
        return productId;
    }

    public String getMac() {
        return mac;
    }
}
