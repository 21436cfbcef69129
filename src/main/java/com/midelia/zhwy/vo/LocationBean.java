/*
 * Holds the position answered to the page: longitude, latitude, a detailed address and a
 * description of the place, filled in through setters.
 */
package com.midelia.zhwy.vo;

/**
 * The answer to the page's location call.
 */
public class LocationBean {
    private double longitude;
    private double latitude;
    private String detailAddr;
    private String sematicDescription;

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public void setSematicDescription(String sematicDescription) {
        this.sematicDescription = sematicDescription;
    }
}
