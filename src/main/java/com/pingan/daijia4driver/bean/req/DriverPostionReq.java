/*
 * Request body for the driver's position: province, city and county names plus latitude and
 * longitude, added to the driver code inherited from BaseReq. DriverWorkStatusReq extends it with
 * a work status.
 */
package com.pingan.daijia4driver.bean.req;

/**
 * The driver's position. provice keeps its spelling because it is the JSON key.
 */
public class DriverPostionReq extends BaseReq {
    private String provice;
    private String city;
    private String county;
    /**
     * Coordinates are strings, so the caller converts them and decides how many digits are sent.
     */
    private String lat;
    private String lon;

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
