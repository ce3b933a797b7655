/*
 * Carries the data of one order, on top of whatever BaseResp supplies, as plain String properties
 * with unchecked getters and setters. Every value is kept as text, including times, codes and the
 * isPaid and isUsedCoupon flags, so any parsing or comparison falls to the code that reads it. No
 * method here links one field to another. For example, ordCreateDt, ordCreateH and createDate are
 * set independently, and nothing keeps them in step.
 */
package com.pingan.daijia4driver.bean;

import com.pingan.daijia4driver.bean.resp.BaseResp;

/**
 * Inherits BaseResp's members, so an instance can be handled wherever a BaseResp is expected.
 */
public class CreateOrderBean extends BaseResp{
	
	private String ordCode;
	
	private String ordMobile;
	
	private String linkTel;
	
	private String callinTime;
	
	private String callinCityCode;
	
	private String callinCountyCode;
	
	private String fromStreet;
	
	/**
	 * One String holds both coordinates. Nothing here splits or checks it, so readers must parse
	 * it themselves.
	 */
	private String fromLonLat;
	
	private String orderSource;
	
	private String status;
	
	private String userCode;
	
	private String userName;

	private String driverCode;
	
	/**
	 * A flag held as a String rather than a boolean, so any check must compare text values.
	 */
	private String isUsedCoupon;
	
	private String ordCreateDt;
	
	/**
	 * Set separately from ordCreateDt; neither is derived from the other.
	 */
	private String ordCreateH;
	
	private String ordMode;
	
	private String createDate;
	
	/**
	 * Text here, while FileOrder keeps isPaid as an int, so moving the value between the two beans
	 * needs an explicit parse.
	 */
	private String isPaid;
	
	
	
	public String getOrdCode() {
		return ordCode;
	}

	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}

	public String getOrdMobile() {
		return ordMobile;
	}

	public void setOrdMobile(String ordMobile) {
		this.ordMobile = ordMobile;
	}

	public String getLinkTel() {
		return linkTel;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public String getCallinTime() {
		return callinTime;
	}

	public void setCallinTime(String callinTime) {
		this.callinTime = callinTime;
	}

	public String getCallinCityCode() {
		return callinCityCode;
	}

	public void setCallinCityCode(String callinCityCode) {
		this.callinCityCode = callinCityCode;
	}

	public String getCallinCountyCode() {
		return callinCountyCode;
	}

	public void setCallinCountyCode(String callinCountyCode) {
		this.callinCountyCode = callinCountyCode;
	}

	public String getFromStreet() {
		return fromStreet;
	}

	public void setFromStreet(String fromStreet) {
		this.fromStreet = fromStreet;
	}

	public String getFromLonLat() {
		return fromLonLat;
	}

	public void setFromLonLat(String fromLonLat) {
		this.fromLonLat = fromLonLat;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDriverCode() {
		return driverCode;
	}

	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}

	public String getIsUsedCoupon() {
		return isUsedCoupon;
	}

	public void setIsUsedCoupon(String isUsedCoupon) {
		this.isUsedCoupon = isUsedCoupon;
	}

	public String getOrdCreateDt() {
		return ordCreateDt;
	}

	public void setOrdCreateDt(String ordCreateDt) {
		this.ordCreateDt = ordCreateDt;
	}

	public String getOrdCreateH() {
		return ordCreateH;
	}

	public void setOrdCreateH(String ordCreateH) {
		this.ordCreateH = ordCreateH;
	}

	public String getOrdMode() {
		return ordMode;
	}

	public void setOrdMode(String ordMode) {
		this.ordMode = ordMode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}
   
  
	
}
