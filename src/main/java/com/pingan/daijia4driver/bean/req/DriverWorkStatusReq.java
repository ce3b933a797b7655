package com.pingan.daijia4driver.bean.req;

/**
 * Adds only the work status to the position of DriverPostionReq.
 */
public class DriverWorkStatusReq extends DriverPostionReq {

    private String workStatus; // 工作状态

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
}
