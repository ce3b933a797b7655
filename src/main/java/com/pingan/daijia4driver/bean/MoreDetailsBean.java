/*
 * Holds one detail row of an account operation: order type and number, date, money, operation
 * type, resulting balance, and the driver's name and code.
 */
package com.pingan.daijia4driver.bean;

/**
 * 更多详单bean 
 * 
 */
public class MoreDetailsBean{
	
	/**
	 * ordType and operType are separate String fields, and no fixed set of values is defined for
	 * either here.
	 */
	private String ordType;
	
	private String orderNum;

	private String operDate;

	/**
	 * Amounts are primitive double, so unset values read as 0.
	 */
	private double operMoney;

	private String operType;

	/**
	 * The getter and setter use the same spelling, so any name-based property mapping sees
	 * realBlanace.
	 */
	private double realBlanace;

	private String driverName;

	private String driverCode;

	public String getOrdType() {
	
		return ordType;
	
	}

	
	public void setOrdType(String ordType) {
	
		this.ordType = ordType;
	
	}

	public String getDriverName() {
		
		return driverName;
		
	}

	public void setDriverName(String driverName) {
		
		this.driverName = driverName;
		
	}

	public String getDriverCode() {
		
		return driverCode;
		
	}

	public void setDriverCode(String driverCode) {
		
		this.driverCode = driverCode;
		
	}

	public String getOrderNum() {
		
		return orderNum;
		
	}

	public void setOrderNum(String orderNum) {
		
		this.orderNum = orderNum;
		
	}

	public String getOperDate() {
		
		return operDate;
		
	}

	public void setOperDate(String operDate) {
		
		this.operDate = operDate;
		
	}

	public double getOperMoney() {
		
		return operMoney;
		
	}

	public void setOperMoney(double operMoney) {
		
		this.operMoney = operMoney;
		
	}

	public String getOperType() {
		
		return operType;
		
	}

	public void setOperType(String operType) {
		
		this.operType = operType;
		
	}

	public double getRealBlanace() {
		
		return realBlanace;
		
	}

	public void setRealBlanace(double realBlanace) {
		
		this.realBlanace = realBlanace;
		
	}
	
	
	
	
}
