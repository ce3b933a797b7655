/*
 * Password change request: the driver code from BaseReq, the current password, the new password
 * and the device IMEI.
 */
package com.pingan.daijia4driver.bean.req;

public class RestPswReq extends BaseReq {
    private String password; // 旧密码
    /**
     * Sent as set by the caller; this class checks neither its length nor whether it differs from
     * the old password.
     */
    private String newPassword;
    private String imei;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
