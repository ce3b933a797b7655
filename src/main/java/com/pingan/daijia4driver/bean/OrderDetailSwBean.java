/*
 * Carries the details of one business-service order: addresses, reserved start time and duration,
 * service times, waiting and overtime durations with their fees, the base fee, total, insurance,
 * payment type, an order type and the amounts paid. All amounts are primitive doubles, so an unset
 * amount reads 0.0, and "not set" cannot be told apart from a real zero. No field is checked or
 * derived from another. toString prints every field except insuranceAmount.
 */
package com.pingan.daijia4driver.bean;

/***
 * 商务详情
 * 
 * 
 * */
public class OrderDetailSwBean {

	private String ordCode;// 订单代码
	private String ordReserveAdress;// 商务地址
	private String ordFianlAddress;// 商务目的地
	private String reserveTime;// 商务开始时间
	/**
	 * The reserved duration is a double here but a String in ReserveList, so moving a value
	 * between the two classes needs a conversion.
	 */
	private double reserveTimeLong;// 商务时长
	private String ordBgTime;// 开始服务时间
	private String ordCreateTime;// 结束服务时间
	/**
	 * Waiting time is an int and so holds whole units only, while the overtime duration and the
	 * reserved duration are doubles and can hold fractions.
	 */
	private int ordWaitTime;// 等待时长
	private double ordWaitFee;// 等待费
	private String declaredTime;// 声明时间
	private String payType;// 付款方式
	private double ordAmount;// 商务费
	private double insuranceAmount;
	/**
	 * insuranceAmount can be read and written but is not part of toString, so output built from
	 * toString never shows it.
	 */
	public double getInsuranceAmount() {
		return insuranceAmount;
	}
	public void setInsuranceAmount(double insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}
	/** 基础费 */
	private double ordReserveFee;
	/** 超时费 */
	private double ordOutTimeFee;
	/**
	 * The overtime duration is stored next to its fee. The class does not compute one from the
	 * other, so the two must be set consistently by the caller.
	 */
	private double ordOutTimes;//超时时长
	
	/**
	 * 订单类型  1 预约商务   2 批量商务
	 */
	private String ordType;
	public double getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(double actualAmount) {
		this.actualAmount = actualAmount;
	}
	public double getPayUserAccountMoney() {
		return payUserAccountMoney;
	}
	public void setPayUserAccountMoney(double payUserAccountMoney) {
		this.payUserAccountMoney = payUserAccountMoney;
	}
	/**
	 * actualAmount and payUserAccountMoney are declared after their accessors, which changes
	 * nothing. As primitives they read 0.0 until set.
	 */
	private double actualAmount;
	private double payUserAccountMoney;
	public String getOrdCode() {
		return ordCode;
	}
	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}
	public String getOrdReserveAdress() {
		return ordReserveAdress;
	}
	public void setOrdReserveAdress(String ordReserveAdress) {
		this.ordReserveAdress = ordReserveAdress;
	}
	public String getOrdFianlAddress() {
		return ordFianlAddress;
	}
	public void setOrdFianlAddress(String ordFianlAddress) {
		this.ordFianlAddress = ordFianlAddress;
	}
	public String getReserveTime() {
		return reserveTime;
	}
	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}
	public double getReserveTimeLong() {
		return reserveTimeLong;
	}
	public void setReserveTimeLong(double reserveTimeLong) {
		this.reserveTimeLong = reserveTimeLong;
	}
	public String getOrdBgTime() {
		return ordBgTime;
	}
	public void setOrdBgTime(String ordBgTime) {
		this.ordBgTime = ordBgTime;
	}
	public String getOrdCreateTime() {
		return ordCreateTime;
	}
	public void setOrdCreateTime(String ordCreateTime) {
		this.ordCreateTime = ordCreateTime;
	}
	public int getOrdWaitTime() {
		return ordWaitTime;
	}
	public void setOrdWaitTime(int ordWaitTime) {
		this.ordWaitTime = ordWaitTime;
	}
	public double getOrdWaitFee() {
		return ordWaitFee;
	}
	public void setOrdWaitFee(double ordWaitFee) {
		this.ordWaitFee = ordWaitFee;
	}
	public String getDeclaredTime() {
		return declaredTime;
	}
	public void setDeclaredTime(String declaredTime) {
		this.declaredTime = declaredTime;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public double getOrdAmount() {
		return ordAmount;
	}
	public void setOrdAmount(double ordAmount) {
		this.ordAmount = ordAmount;
	}
	public double getOrdReserveFee() {
		return ordReserveFee;
	}
	public void setOrdReserveFee(double ordReserveFee) {
		this.ordReserveFee = ordReserveFee;
	}
	public double getOrdOutTimeFee() {
		return ordOutTimeFee;
	}
	public void setOrdOutTimeFee(double ordOutTimeFee) {
		this.ordOutTimeFee = ordOutTimeFee;
	}
	public double getOrdOutTimes() {
		return ordOutTimes;
	}
	public void setOrdOutTimes(double ordOutTimes) {
		this.ordOutTimes = ordOutTimes;
	}
	
	/**
	 * ordType is a free string, and the class does not limit it to the two codes named in its doc
	 * comment. Any other value, or null, is stored and returned as is.
	 */
	public String getOrdType() {
		return ordType;
	}
	public void setOrdType(String ordType) {
		this.ordType = ordType;
	}
	/**
	 * Builds the text by plain concatenation, so a null String field appears as the word null.
	 */
	@Override
	public String toString() {
		return "OrderDetailSwBean [ordCode=" + ordCode + ", ordReserveAdress="
				+ ordReserveAdress + ", ordFianlAddress=" + ordFianlAddress
				+ ", reserveTime=" + reserveTime + ", reserveTimeLong="
				+ reserveTimeLong + ", ordBgTime=" + ordBgTime
				+ ", ordCreateTime=" + ordCreateTime + ", ordWaitTime="
				+ ordWaitTime + ", ordWaitFee=" + ordWaitFee
				+ ", declaredTime=" + declaredTime + ", payType=" + payType
				+ ", ordAmount=" + ordAmount + ", ordReserveFee="
				+ ordReserveFee + ", ordOutTimeFee=" + ordOutTimeFee
				+ ", ordOutTimes=" + ordOutTimes + ", ordType=" + ordType
				+ ", actualAmount=" + actualAmount + ", payUserAccountMoney="
				+ payUserAccountMoney + "]";
	}


	

}
