package com.pingan.daijia4driver.bean;

/**
 * Holds a driver's balance, total income and count of drives as primitive fields.
 */
public class DriverInfo {
	
	/**
	 * 余额
	 */
	private double balance;
	
	/**
	 * 累计总收益
	 */
	private double income;
	
	/**
	 * 代驾总数
	 */
	private int behalfNumber;

	/**
	 * Primitive fields start at 0, so an unset value reads as 0 rather than null.
	 */
	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getBehalfNumber() {
		return behalfNumber;
	}

	public void setBehalfNumber(int behalfNumber) {
		this.behalfNumber = behalfNumber;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}
	
	
	

}
