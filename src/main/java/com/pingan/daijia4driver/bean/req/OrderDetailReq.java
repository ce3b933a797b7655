/*
 * Adds one order code, null until set, to whatever BaseReq carries.
 */
package com.pingan.daijia4driver.bean.req;

public class OrderDetailReq extends BaseReq {

    private String ordCode; // 订单编号
    
    public String getOrdCode() {
        return ordCode;
    }

    public void setOrdCode(String ordCode) {
        this.ordCode = ordCode;
    }

}
