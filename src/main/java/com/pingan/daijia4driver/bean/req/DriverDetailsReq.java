/*
 * Holds a driver's statistics and profile values (success rates, drive counts, monthly income and
 * drive sums, star levels, a role and a header image) together with a result code and message.
 * Most values are strings; only starLevel and starLevelBusiness are floats. Beyond the accessors
 * there is only a toString that prints all fifteen fields on one line.
 */
package com.pingan.daijia4driver.bean.req;

public class DriverDetailsReq {
    private String successPer;
    private String drivingNum;
    private String ordAmount;
    private String sumIncomeByMonth;
    private String sumDriveByMonth;
    private String drivingFraction;
    private String maxTime;
    private String maxTimeBad;
    /**
     * The float star levels start at 0.0f, so an unset rating cannot be told apart from a real
     * zero. In toString an unset star level prints as 0.0, while an unset string prints as null.
     */
    private float starLevel;
    private String resCode;
    private String resMsg;
    private String headerImgUrl;

    /**
     * These three fields are declared apart from the rest. Their accessors sit between
     * getSuccessPer and setSuccessPer, so the successPer getter and setter are split apart in the
     * source.
     */
    private String role;
    private float starLevelBusiness;
    private String successPerBusiness;


    public String getSuccessPer() {
        return successPer;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public float getStarLevelBusiness() {
        return starLevelBusiness;
    }

    public void setStarLevelBusiness(float starLevelBusiness) {
        this.starLevelBusiness = starLevelBusiness;
    }

    public String getSuccessPerBusiness() {
        return successPerBusiness;
    }

    public void setSuccessPerBusiness(String successPerBusiness) {
        this.successPerBusiness = successPerBusiness;
    }

    public void setSuccessPer(String successPer) {
        this.successPer = successPer;
    }

    public String getDrivingNum() {
        return drivingNum;
    }

    public void setDrivingNum(String drivingNum) {
        this.drivingNum = drivingNum;
    }

    public String getOrdAmount() {
        return ordAmount;
    }

    public void setOrdAmount(String ordAmount) {
        this.ordAmount = ordAmount;
    }

    public String getSumIncomeByMonth() {
        return sumIncomeByMonth;
    }

    public void setSumIncomeByMonth(String sumIncomeByMonth) {
        this.sumIncomeByMonth = sumIncomeByMonth;
    }

    public String getSumDriveByMonth() {
        return sumDriveByMonth;
    }

    public void setSumDriveByMonth(String sumDriveByMonth) {
        this.sumDriveByMonth = sumDriveByMonth;
    }

    public String getDrivingFraction() {
        return drivingFraction;
    }

    public void setDrivingFraction(String drivingFraction) {
        this.drivingFraction = drivingFraction;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public String getMaxTimeBad() {
        return maxTimeBad;
    }

    public void setMaxTimeBad(String maxTimeBad) {
        this.maxTimeBad = maxTimeBad;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    /**
     * Builds the text by concatenating each field in declaration order, so a field added to the
     * class will not appear until it is appended here too. For example, with only starLevel set to
     * 4.5f, the output contains successPer=null and starLevel=4.5.
     */
    @Override
    public String toString() {
        return "DriverDetailsReq [successPer=" + successPer + ", drivingNum=" + drivingNum + ", ordAmount=" + ordAmount
                + ", sumIncomeByMonth=" + sumIncomeByMonth + ", sumDriveByMonth=" + sumDriveByMonth
                + ", drivingFraction=" + drivingFraction + ", maxTime=" + maxTime + ", maxTimeBad=" + maxTimeBad
                + ", starLevel=" + starLevel + ", resCode=" + resCode + ", resMsg=" + resMsg + ", headerImgUrl="
                + headerImgUrl + ", role=" + role + ", starLevelBusiness=" + starLevelBusiness + ", successPerBusiness="
                + successPerBusiness + "]";
    }


}
