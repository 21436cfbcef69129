package com.midelia.zhwy.event;

/**
 * LoveBus event: the QR code scanner read url. eventHashCode names the page call that asked for
 * the scan (0 when none did).
 */
public class QrCodeResultEvent {
    private final String url;
    private final int eventHashCode;

    public QrCodeResultEvent(String url, int eventHashCode) {
        this.url = url;
        this.eventHashCode = eventHashCode;
    }

    public String getUrl() {
        return url;
    }

    public int getEventHashCode() {
        return eventHashCode;
    }
}
