/*
 * Plain holder for one bank card's account name, account type, bank and card number, with a getter
 * and setter for each field.
 */
package com.pingan.daijia4driver.bean;

/**
 * One bound bank card, as the login reply lists it.
 */
public class BankCardInfo {

	private String accountName;

	private String accountType;

	private String bankOfDeposit;

	/**
	 * Stored as a String, so leading zeros and long numbers keep every digit.
	 */
	private String cardNumber;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBankOfDeposit() {
		return bankOfDeposit;
	}

	public void setBankOfDeposit(String bankOfDeposit) {
		this.bankOfDeposit = bankOfDeposit;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
}
