/*
 * Adds an order code and a DriverBean to what BaseReq carries.
 */
package com.pingan.daijia4driver.bean.req;

import com.pingan.daijia4driver.bean.DriverBean;

public class RefuseOrderReq extends BaseReq {
    private String ordCode;
    private DriverBean driverDetailModel;

    public String getOrdCode() {
        return ordCode;
    }

    public void setOrdCode(String ordCode) {
        this.ordCode = ordCode;
    }

    public DriverBean getDriverDetailModel() {
        return driverDetailModel;
    }

    /**
     * Keeps the given DriverBean reference itself, so later changes to that object show through
     * getDriverDetailModel.
     */
    public void setDriverDetailModel(DriverBean driverDetailModel) {
        this.driverDetailModel = driverDetailModel;
    }
}
