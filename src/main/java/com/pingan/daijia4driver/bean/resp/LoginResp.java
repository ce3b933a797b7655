/*
 * Collects fifteen values on top of BaseResp: strings such as role, workMobile and driverName,
 * three shield fields, two location values, a price version, two city fields and bank card data.
 * Each is exposed through a plain getter and setter with no validation or cross-field logic, so
 * nothing ties one field to another and callers may set them in any order.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.BankCardInfo;

import java.util.List;

public class LoginResp extends BaseResp {
	private String role;
	private String headerImgUrl;
	private String workMobile;
	/**
	 * Primitive int, so it reads 0 if never set and 0 cannot signal absence; the same holds for
	 * priceVersion and both location values.
	 */
	private int shieldCode;
	private String shieldMsg;
	private String shieldTime;
	private int priceVersion;
	private String activeState;
	/**
	 * Spelled Sumbit in the field and both accessors alike, so renaming one means renaming all
	 * three.
	 */
	private int locationValueSumbit;
	private int locationValueCol;
	/**
	 * cityName and liveCity are two independent fields; setting one never changes the other.
	 */
	private String cityName;
	private String liveCity;
	/**
	 * Null until setBankCardInfo runs; the setter keeps the caller's list, so changes made to it
	 * later show through getBankCardInfo.
	 */
	private List<BankCardInfo> bankCardInfo;
	private String bindBankState;
    private String driverName;
	
    
    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLiveCity() {
		return liveCity;
	}

	public void setLiveCity(String liveCity) {
		this.liveCity = liveCity;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getLocationValueSumbit() {
		return locationValueSumbit;
	}

	public void setLocationValueSumbit(int locationValueSumbit) {
		this.locationValueSumbit = locationValueSumbit;
	}

	public int getLocationValueCol() {
		return locationValueCol;
	}

	public void setLocationValueCol(int locationValueCol) {
		this.locationValueCol = locationValueCol;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getHeaderImgUrl() {
		return headerImgUrl;
	}

	public void setHeaderImgUrl(String headerImgUrl) {
		this.headerImgUrl = headerImgUrl;
	}

	public String getWorkMobile() {
		return workMobile;
	}

	public void setWorkMobile(String workMobile) {
		this.workMobile = workMobile;
	}

	public int getShieldCode() {
		return shieldCode;
	}

	public void setShieldCode(int shieldCode) {
		this.shieldCode = shieldCode;
	}

	public String getShieldMsg() {
		return shieldMsg;
	}

	public void setShieldMsg(String shieldMsg) {
		this.shieldMsg = shieldMsg;
	}

	public String getShieldTime() {
		return shieldTime;
	}

	public void setShieldTime(String shieldTime) {
		this.shieldTime = shieldTime;
	}

	public int getPriceVersion() {
		return priceVersion;
	}

	public void setPriceVersion(int priceVersion) {
		this.priceVersion = priceVersion;
	}

	public String getActiveState() {
		return activeState;
	}

	public void setActiveState(String activeState) {
		this.activeState = activeState;
	}

	public List<BankCardInfo> getBankCardInfo() {
		return bankCardInfo;
	}

	public void setBankCardInfo(List<BankCardInfo> bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}

	public String getBindBankState() {
		return bindBankState;
	}

	public void setBindBankState(String bindBankState) {
		this.bindBankState = bindBankState;
	}
}
