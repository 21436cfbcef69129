package com.calsalio.bind.logic.sdk.qr.bean;

/** A decoded code: its form (HeTQrDecoder.QR_OLD, QR_NEW, QR_BAR) and what it holds. */
public class HeTQrResultBean {
    private final int type;
    private final Object data;

    public HeTQrResultBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
