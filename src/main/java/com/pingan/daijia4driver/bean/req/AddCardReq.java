/*
 * Holds the six string fields of a bank-card request on top of what BaseParam supplies, written
 * through the setters and read back through the getters. Each setter stores its argument as given,
 * with no trimming, checking or formatting, so any field that was never set stays null.
 */
package com.pingan.daijia4driver.bean.req;

import com.pingan.daijia4driver.bean.BaseParam;

/**
 * Extends BaseParam, so whatever state that class defines travels with each instance alongside the
 * six fields below.
 */
public class AddCardReq extends BaseParam {

    // 账户类型
    private String accountType;

    // 司机编码
    private String driverCode;

    // 账户名称
    private String accountName;

    // 账号
    private String cardNumber;

    // 开户行
    private String bankOfDeposit;

    // 预留手机号
    private String cardPhone;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankOfDeposit() {
        return bankOfDeposit;
    }

    public void setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }
}
