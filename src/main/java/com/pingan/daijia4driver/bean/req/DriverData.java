/*
 * Holds nine string fields about a driver, read and written only through matching getter and
 * setter pairs. It has no superclass and no logic: each setter stores its argument unchanged and
 * each getter returns it, so any field never set is null.
 */
package com.pingan.daijia4driver.bean.req;

public class DriverData {
    private String drivingCode;
    private String driving;
    /**
     * activeDate and driverLicenseDate are kept as strings with no parsing or ordering check here,
     * so their format and any relation between them are up to the code that fills this object.
     */
    private String activeDate;
    private String driverName;
    /**
     * headerImgUrl and scanCardUrl are plain strings, not URL objects, so a malformed value is
     * stored as is.
     */
    private String headerImgUrl;
    private String liveCity;
    private String liveArea;
    private String scanCardUrl;
    private String driverLicenseDate; // 司机的领证时间

    public String getDrivingCode() {
        return drivingCode;
    }

    public void setDrivingCode(String drivingCode) {
        this.drivingCode = drivingCode;
    }

    public String getDriving() {
        return driving;
    }

    public void setDriving(String driving) {
        this.driving = driving;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getLiveCity() {
        return liveCity;
    }

    public void setLiveCity(String liveCity) {
        this.liveCity = liveCity;
    }

    public String getLiveArea() {
        return liveArea;
    }

    public void setLiveArea(String liveArea) {
        this.liveArea = liveArea;
    }

    public String getScanCardUrl() {
        return scanCardUrl;
    }

    public void setScanCardUrl(String scanCardUrl) {
        this.scanCardUrl = scanCardUrl;
    }

    public String getDriverLicenseDate() {
        return driverLicenseDate;
    }

    public void setDriverLicenseDate(String driverLicenseDate) {
        this.driverLicenseDate = driverLicenseDate;
    }
}
