/*
 * Holds one track point for an order: a client id, driver code, order code, address,
 * longitude/latitude string and scan time. It extends no class, so every value it carries is one
 * of these six string fields, each null until set.
 */
package com.pingan.daijia4driver.bean.req;

/**
 * 实时轨迹
 */
public class BusiOrderTrackReq {
    private String clientId;
    private String driverCode;
    private String ordAddr;
    private String ordCode;
    /**
     * Position and scan time are plain strings, and nothing here parses or validates them, so the
     * code that fills the object fixes their format.
     */
    private String ordLonLat;
    private String scanTime; // 时间戳

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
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

    public String getOrdCode() {
        return ordCode;
    }

    public void setOrdCode(String ordCode) {
        this.ordCode = ordCode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getScanTime() {
        return scanTime;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }


}
