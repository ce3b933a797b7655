package com.pingan.daijia4driver.bean.req;

/**
 * Binds the push client id to the driver.
 */
public class BunderReq extends BaseReq {

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
