/*
 * Holds a request keyed by driver code: the passenger phone, the pickup and drop-off streets, the
 * driver name, and four amounts held as doubles. Values pass through the setters unchanged.
 * Nothing here computes or cross-checks ordAmount, actualAmount, waitFee or mileageFee, so whoever
 * fills the object decides whether those amounts agree.
 */
package com.pingan.daijia4driver.bean.req;

import com.pingan.daijia4driver.bean.BaseParam;

/**
 * Extends BaseParam, so its inherited state goes along with every instance of this request.
 */
public class BuDanReq extends BaseParam {

    /**
     * 司机编号
     */
    private String driverCode;

    /**
     * 乘客手机
     */
    private String linkTel;

    /**
     * 订单金额
     */
    private double ordAmount;

    /**
     * 实际费用
     */
    private double actualAmount;

    /**
     * 等候费
     */
    private double waitFee;


    /**
     * 上车地点
     */
    private String fromStreet;

    /**
     * 下车地点
     */
    private String ordFinalStreet;

    /**
     * 里程费
     */
    private double mileageFee;

    /**
     * 司机姓名
     */
    private String driverName;


    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    /**
     * The amount fields are primitive doubles that start at 0.0, so a fee that was never set reads
     * the same as an explicit zero; for example, after only setOrdAmount(50.0), getWaitFee and
     * getMileageFee both return 0.0.
     */
    public double getOrdAmount() {
        return ordAmount;
    }

    public void setOrdAmount(double ordAmount) {
        this.ordAmount = ordAmount;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public double getWaitFee() {
        return waitFee;
    }

    public void setWaitFee(double waitFee) {
        this.waitFee = waitFee;
    }

    public String getFromStreet() {
        return fromStreet;
    }

    public void setFromStreet(String fromStreet) {
        this.fromStreet = fromStreet;
    }

    public String getOrdFinalStreet() {
        return ordFinalStreet;
    }

    public void setOrdFinalStreet(String ordFinalStreet) {
        this.ordFinalStreet = ordFinalStreet;
    }

    public double getMileageFee() {
        return mileageFee;
    }

    public void setMileageFee(double mileageFee) {
        this.mileageFee = mileageFee;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
