/*
 * The IP location as the cloud returns it. Coordinates are strings here, unlike UserLocationBean's
 * Double, so copying them over needs parsing.
 */
package com.calsalio.h5.sdk.bean;

/** The cloud's answer to an IP location query. */
public class IpLocationBean {
    private String latitude;
    private String longitude;
    private String countryName;
    private String provinceName;
    private String cityName;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }
}
