/*
 * Holds one track sample for an order together with the driver's details: the order code, position
 * and address, speed, distance, GPS and location readings, current fee and order source, plus the
 * driver's name, work mobile, header image and code. It has no superclass and only accessors, so
 * each sample is a flat set of sixteen fields whose values pass through unchanged.
 */
package com.pingan.daijia4driver.bean.req;

/**
 * 实时轨迹
 */
public class LifeOrderTrackReq {
    private String clientId;
    private String ordCode;
    private String ordLonLat;
    private String ordAddr;
    /**
     * The numeric readings use mixed types. Speed, radius and fee are floats, while the satellite
     * count, isOpenGps and locationType are ints. Distance is a String in currentKm, so callers
     * must convert it before doing arithmetic with it.
     */
    private float currentSpeed;
    private String currentKm;
    /**
     * isOpenGps and locationType are ints whose codes are not defined here. Like the other
     * primitives, they read 0 when never set, the same as an explicit 0.
     */
    private int isOpenGps;
    private int locationType;
    private float currentRadius;
    private int currentSatellites;

    private float currentFee;
    private String orderSource;
    private String driverName;
    private String workMobile;
    private String headerImgUrl;
    private String driverCode;

    /**
     * The accessors appear in a different order from the field declarations, starting with
     * currentSatellites, so look a field up by name rather than by position.
     */
    public int getCurrentSatellites() {
        return currentSatellites;
    }

    public void setCurrentSatellites(int currentSatellites) {
        this.currentSatellites = currentSatellites;
    }

    public float getCurrentRadius() {
        return currentRadius;
    }

    public void setCurrentRadius(float currentRadius) {
        this.currentRadius = currentRadius;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getIsOpenGps() {
        return isOpenGps;
    }

    public void setIsOpenGps(int isOpenGps) {
        this.isOpenGps = isOpenGps;
    }

    public String getCurrentKm() {
        return currentKm;
    }

    public void setCurrentKm(String currentKm) {
        this.currentKm = currentKm;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public String getOrdCode() {
        return ordCode;
    }

    public void setOrdCode(String ordCode) {
        this.ordCode = ordCode;
    }

    public String getOrdLonLat() {
        return ordLonLat;
    }

    public void setOrdLonLat(String ordLonLat) {
        this.ordLonLat = ordLonLat;
    }

    public String getOrdAddr() {
        return ordAddr;
    }

    public void setOrdAddr(String ordAddr) {
        this.ordAddr = ordAddr;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public float getCurrentFee() {
        return currentFee;
    }

    public void setCurrentFee(float currentFee) {
        this.currentFee = currentFee;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getWorkMobile() {
        return workMobile;
    }

    public void setWorkMobile(String workMobile) {
        this.workMobile = workMobile;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }
}
