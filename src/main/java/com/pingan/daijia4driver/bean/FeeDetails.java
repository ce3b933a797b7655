/*
 * Holds the fee breakdown of one order: mileage, waiting, slow-driving, insurance, discount, total
 * and actual amounts, plus three int switches and the order code. The class only stores values. No
 * method computes ordAmount, actualAmount or favourFee from the others, so their consistency
 * depends on whoever fills the bean. Some amounts are boxed Double and may be null, while the rest
 * are primitive double or int and default to 0.
 */
package com.pingan.daijia4driver.bean;

public class FeeDetails {
	
	/**
	 * 里程费   
	 */
	private Double mileageFee;
	
	/**
	 * 等待分钟数
	 */
	private String ordWaitMinutes;
	
	/**
	 *超时费   
	 */
	private Double waitFee;
	
	/**
	 * 保险费    
	 */
	private double insuranceAmount;
	
	/**
	 * 实际费用 
	 */
	private double actualAmount;

	/**
	 * 服务费开关
	 */
	private int serviceFeeSw;
	
	/**
	 * 超时费 开关
	 */
	private int waitFeeSw;
	
	/**
	 * 超里程费开关
	 */
	private int overFeeSw;
	
	/**
	 * 总金额
	 **/
	private double ordAmount;
	
	/**
	 * 优惠金额
	 */
	private double favourFee;
	
	/**
	 * 慢速时间
	 */
	private int slowTimeSum;
	
	/**
	 * 慢速费用
	 */
	private double slowFee;
	
	/**
	 * 用户账户支付金额
	 */
	private Double payUserAccountMoney;
	
	/**
	 * 单号 
	 */
	private String ordCode;
	
	/**
	 * 等待总时长
	 */
	private String waitSumTime;
	

	/**
	 * Primitive double, so an absent insurance amount reads as 0.
	 */
	public double getInsuranceAmount() {
	
		return insuranceAmount;
	
	}

	
	public void setInsuranceAmount(double insuranceAmount) {
	
		this.insuranceAmount = insuranceAmount;
	
	}

	
	/**
	 * The three switches are ints, and this class defines no constants for their values, so
	 * callers must agree on what each value means.
	 */
	public int getServiceFeeSw() {
	
		return serviceFeeSw;
	
	}

	
	public void setServiceFeeSw(int serviceFeeSw) {
	
		this.serviceFeeSw = serviceFeeSw;
	
	}

	
	public int getWaitFeeSw() {
	
		return waitFeeSw;
	
	}

	
	public void setWaitFeeSw(int waitFeeSw) {
	
		this.waitFeeSw = waitFeeSw;
	
	}

	
	public int getOverFeeSw() {
	
		return overFeeSw;
	
	}

	
	public void setOverFeeSw(int overFeeSw) {
	
		this.overFeeSw = overFeeSw;
	
	}

	
	/**
	 * A boxed Double, so this may return null, and assigning the result to a double then throws
	 * NullPointerException.
	 */
	public Double getMileageFee() {
	
		return mileageFee;
	
	}

	
	public void setMileageFee(Double mileageFee) {
	
		this.mileageFee = mileageFee;
	
	}

	
	/**
	 * Slow time is an int, while ordWaitMinutes and waitSumTime are Strings, so time units and
	 * formats differ across fields.
	 */
	public int getSlowTimeSum() {
	
		return slowTimeSum;
	
	}

	
	public void setSlowTimeSum(int slowTimeSum) {
	
		this.slowTimeSum = slowTimeSum;
	
	}

	
	public double getSlowFee() {
	
		return slowFee;
	
	}

	
	public void setSlowFee(double slowFee) {
	
		this.slowFee = slowFee;
	
	}

	
	/**
	 * Another boxed amount that may be null, like mileageFee and waitFee.
	 */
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

	
	public String getOrdWaitMinutes() {
	
		return ordWaitMinutes;
	
	}

	
	public void setOrdWaitMinutes(String ordWaitMinutes) {
	
		this.ordWaitMinutes = ordWaitMinutes;
	
	}

	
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

	
	public double getFavourFee() {
	
		return favourFee;
	
	}

	
	public void setFavourFee(double favourFee) {
	
		this.favourFee = favourFee;
	
	}


	public String getWaitSumTime() {
	
		return waitSumTime;
	
	}


	public void setWaitSumTime(String waitSumTime) {
	
		this.waitSumTime = waitSumTime;
	
	}


	public Double getWaitFee() {
	
		return waitFee;
	
	}


	public void setWaitFee(Double waitFee) {
	
		this.waitFee = waitFee;
	
	}
}
