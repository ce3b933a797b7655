/*
 * Holds an order's fee, information fee and safe fee as strings, plus an insurance amount as a
 * double. It only stores and returns values: the fee strings are never parsed, and insuranceAmount
 * reads 0.0 when unset.
 */
package com.pingan.daijia4driver.bean;

/**
 * @description 
 *   订单费用
 *          **/
public class OrderInfo {

	private String fee;
	private String infoFee;
	private String safeFee;
	private double insuranceAmount;
	public double getInsuranceAmount() {
		return insuranceAmount;
	}
	public void setInsuranceAmount(double insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getInfoFee() {
		return infoFee;
	}
	public void setInfoFee(String infoFee) {
		this.infoFee = infoFee;
	}
	public String getSafeFee() {
		return safeFee;
	}
	public void setSafeFee(String safeFee) {
		this.safeFee = safeFee;
	}
	
}
