/*
 * Carries the route, timing and fee breakdown of one order: start and end streets, service start
 * and end times, distance, waiting and slow-driving durations with their fees, mileage fee, coupon
 * use, payment type and the amounts paid. Every field is a private value with a plain getter and
 * setter pair. The class does no arithmetic, so totals such as ordAmount and actualAmount are
 * exactly what the caller stored and are never checked against the separate fees.
 */
package com.pingan.daijia4driver.bean;

/**
 * @description 
 * 订单服务费
 *          **/
public class OrderDetailBean {

	private String ordCode;//订单号
	private String fromStreet;//订单起点
	private String ordFinalStreet;//订单终点
	/**
	 * Times and durations are kept as strings exactly as supplied; none of them is parsed or
	 * validated here.
	 */
	private String ordBgTime;//服务开始时间
	private String ordEdTime;//服务结束时间
	
	private String totalKm;//行驶公里数
	/**
	 * ordAmount and the other fee fields are boxed Double, so they stay null until set. Unboxing a
	 * getter result straight into a double throws NullPointerException on such an order.
	 */
	private Double ordAmount;//订单总金额（折扣里面）
	
	private String waitTimeSum;//等候时长
	private Double waitFee;//等候费
	
	/**
	 * Coupon use and the coupon amount are strings rather than a boolean and a number, so any
	 * reader that needs their values must parse them itself.
	 */
	private String isUsedCoupon;//是否使用优惠券
	private String favourFee;//财源券金额
	private String payType;//支付方式
	
	private String ordRemarks;//呼叫备注
	private String callinTime;//备注
	private Double actualAmount;//实际支付
	/**
	 * Unlike the other amounts, insuranceAmount is a primitive double, so it reads 0.0 rather than
	 * null when never set.
	 */
	private double insuranceAmount;
	private String slowTimeSum;//慢速时长
	private Double slowFee;//慢速费用
	private Double payUserAccountMoney;//帐户余额支付
	
	
	public double getInsuranceAmount() {
		return insuranceAmount;
	}
	public void setInsuranceAmount(double insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}
	public Double getMileageFee() {
		return mileageFee;
	}
	public void setMileageFee(Double mileageFee) {
		this.mileageFee = mileageFee;
	}
	/**
	 * mileageFee is declared below its accessors, which makes no difference in Java. Like the
	 * other boxed fees, it starts as null.
	 */
	private Double mileageFee;//里程费
	public String getSlowTimeSum() {
		return slowTimeSum;
	}
	public void setSlowTimeSum(String slowTimeSum) {
		this.slowTimeSum = slowTimeSum;
	}
	public Double getSlowFee() {
		return slowFee;
	}
	public void setSlowFee(Double slowFee) {
		this.slowFee = slowFee;
	}
	
	
	public Double getPayUserAccountMoney() {
		return payUserAccountMoney;
	}
	public void setPayUserAccountMoney(Double payUserAccountMoney) {
		this.payUserAccountMoney = payUserAccountMoney;
	}
	public String getOrdCode() {
		return ordCode;
	}
	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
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
	public String getOrdBgTime() {
		return ordBgTime;
	}
	public void setOrdBgTime(String ordBgTime) {
		this.ordBgTime = ordBgTime;
	}
	public String getOrdEdTime() {
		return ordEdTime;
	}
	public void setOrdEdTime(String ordEdTime) {
		this.ordEdTime = ordEdTime;
	}
	public String getTotalKm() {
		return totalKm;
	}
	public void setTotalKm(String totalKm) {
		this.totalKm = totalKm;
	}
	public Double getOrdAmount() {
		return ordAmount;
	}
	public void setOrdAmount(Double ordAmount) {
		this.ordAmount = ordAmount;
	}
	public String getWaitTimeSum() {
		return waitTimeSum;
	}
	public void setWaitTimeSum(String waitTimeSum) {
		this.waitTimeSum = waitTimeSum;
	}
	public Double getWaitFee() {
		return waitFee;
	}
	public void setWaitFee(Double waitFee) {
		this.waitFee = waitFee;
	}
	public String getIsUsedCoupon() {
		return isUsedCoupon;
	}
	public void setIsUsedCoupon(String isUsedCoupon) {
		this.isUsedCoupon = isUsedCoupon;
	}
	public String getFavourFee() {
		return favourFee;
	}
	public void setFavourFee(String favourFee) {
		this.favourFee = favourFee;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getOrdRemarks() {
		return ordRemarks;
	}
	public void setOrdRemarks(String ordRemarks) {
		this.ordRemarks = ordRemarks;
	}
	public String getCallinTime() {
		return callinTime;
	}
	public void setCallinTime(String callinTime) {
		this.callinTime = callinTime;
	}
	public Double getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(Double actualAmount) {
		this.actualAmount = actualAmount;
	}
	
	
}
