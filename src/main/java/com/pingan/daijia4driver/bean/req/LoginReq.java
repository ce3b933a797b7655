/*
 * Login request body: the driver code from BaseReq plus the password, IMEI, app version, device
 * type and device version.
 */
package com.pingan.daijia4driver.bean.req;

public class LoginReq extends BaseReq {
    /**
     * Every field is a String and stays null until its setter is called, so unset fields are null
     * in the serialized body.
     */
    private String password;
    private String imei;
    private String appVersion;
    private String deviceType;
    private String deviceVersion;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
