/*
 * Holds the workbench figures: the balance as a double, the pending count as an int and the income
 * as a float. All three are zero until set, and nothing here links income to balance.
 */
package com.pingan.daijia4driver.bean;

public class WorkBenchFeeBean {
	
	/** 余额 */
	private double balance;
	/** 待办 */
	private int behalfNumber;
	/** 收入 */
	private float income;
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
	public float getIncome() {
		return income;
	}
	public void setIncome(float income) {
		this.income = income;
	}
	
	
	
}
