/*
 * Holds one withdrawal application: deposit bank, account number, cardholder name, requested
 * amount, application date, bank voucher number, status and remarks. It only stores values. The
 * amount and date stay strings, and withdrawStatus is an int whose codes are not defined in this
 * class.
 */
package com.pingan.daijia4driver.bean;

public class WithdrawBean {
	/** 银行信息 */
	private String bankOfDeposit;
	/** 账号信息 */
	private String accountNum;
	/**  持卡人 */
	private String driverName;
	/**  申请提现金额 */
	private String withdrawMoney;
	/**  申请时间 */
	private String applyDate;
	/** 银行回单 */
	private String voucherNum;
	/**  申请状态 */
	private int withdrawStatus;
	/** 备注 */
	private String remarks;

	public String getBankOfDeposit() {
		return bankOfDeposit;
	}

	public void setBankOfDeposit(String bankOfDeposit) {
		this.bankOfDeposit = bankOfDeposit;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * Returns the requested amount as stored text, without parsing, rounding or currency
	 * formatting.
	 */
	public String getWithdrawMoney() {
		return withdrawMoney;
	}

	public void setWithdrawMoney(String withdrawMoney) {
		this.withdrawMoney = withdrawMoney;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	/**
	 * Returns 0 for an application whose status was never set, since the field is a primitive int.
	 */
	public int getWithdrawStatus() {
		return withdrawStatus;
	}

	public void setWithdrawStatus(int withdrawStatus) {
		this.withdrawStatus = withdrawStatus;
	}

	/**
	 * The voucher number is only stored and is not linked to the status.
	 */
	public String getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(String voucherNum) {
		this.voucherNum = voucherNum;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}


}
