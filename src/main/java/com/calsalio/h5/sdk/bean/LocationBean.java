/*
 * Copies the five fields of a UserLocationBean once, at construction, so later changes to that
 * bean are not reflected here.
 */
package com.calsalio.h5.sdk.bean;

/** The location as the page gets it (userLocationResponse). */
public class LocationBean {
    private final Double latitude;
    private final Double longitude;
    private final String cityName;
    private final String address;
    private final String name;

    /**
     * The location must be non-null.
     */
    public LocationBean(UserLocationBean location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        cityName = location.getCityName();
        address = location.getAddress();
        name = location.getName();
    }
}
