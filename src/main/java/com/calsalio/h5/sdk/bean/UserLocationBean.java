/*
 * A mutable holder for the user's location. Coordinates are boxed Doubles, so an unknown value can
 * be left null.
 */
package com.calsalio.h5.sdk.bean;

/** The user's location, from the host app or from the IP location. */
public class UserLocationBean {
    /**
     * Null until set; unboxing a null latitude or longitude to double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private String cityName;
    private String address;
    private String name;

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Accepts null, which clears the value.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
