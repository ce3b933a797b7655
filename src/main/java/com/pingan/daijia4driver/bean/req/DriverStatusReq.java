/*
 * Extends DriverPostionReq with a live city, price version, workOnline value, begin and end work
 * times and work status, so one instance carries both the inherited fields and these six.
 */
package com.pingan.daijia4driver.bean.req;

public class DriverStatusReq extends DriverPostionReq {
    private String liveCity;
    /**
     * priceVersion is a primitive int that reads 0 when never set; the other five fields are
     * strings that read null.
     */
    private int priceVersion;

    private String workOnline;

    /**
     * Begin and end work times are unparsed strings, and nothing here checks that one comes before
     * the other.
     */
    private String beginWorkTime;

    private String endWorkTime;
    // 工作状态
    private String workStatus;

    public String getLiveCity() {
        return liveCity;
    }

    public void setLiveCity(String liveCity) {
        this.liveCity = liveCity;
    }

    public int getPriceVersion() {
        return priceVersion;
    }

    public void setPriceVersion(int priceVersion) {
        this.priceVersion = priceVersion;
    }

    public String getWorkOnline() {
        return workOnline;
    }

    public void setWorkOnline(String workOnline) {
        this.workOnline = workOnline;
    }

    public String getBeginWorkTime() {
        return beginWorkTime;
    }

    public void setBeginWorkTime(String beginWorkTime) {
        this.beginWorkTime = beginWorkTime;
    }

    public String getEndWorkTime() {
        return endWorkTime;
    }

    public void setEndWorkTime(String endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
}
