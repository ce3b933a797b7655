package com.pingan.daijia4driver.bean.req;

import com.pingan.daijia4driver.bean.BaseParam;

/**
 * Carries the driver code that most requests send; subclasses add their own fields.
 */
public class BaseReq extends BaseParam {

    private String driverCode; // 司机编号

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }
}
