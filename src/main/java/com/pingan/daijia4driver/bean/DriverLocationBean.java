/*
 * Describes one driver as returned by a location query: identity, profile, rating, position and
 * work state, plus a response message. It is Serializable, and every field is a String or an int,
 * so an instance can pass through Java serialization whole. Nearly all values are kept as text,
 * even coordinates, ratings and counts; only juliMi is numeric. Getters and setters store and
 * return values unchanged, and toString concatenates every field for logging.
 */
package com.pingan.daijia4driver.bean;

import java.io.Serializable;

/**
 * All state is String or int. Adding a field of a non-serializable type would make serializing an
 * instance fail.
 */
public class DriverLocationBean implements Serializable{
	
	/**
	 * 返回信息
	 */
	private String resMsg;


	/**
	 * 司机GPS列表
	 */
	private String driverPositionList;


	/**
	 * 司机客户端id
	 */
	private String driverClientId;

	/**
	 * 司机编号
	 */
	private String driverCode; 
	

	/**
	 * 司机名称
	 */
	private String driverName;   

	/**
	 * 代驾累计次数
	 */
	private String drivingNum;  
	

	/**
	 * 头像路径
	 */
	private String headerImgUrl;   
	

	/**
	 * 皇冠等级
	 */
	private String imperialCrown;
	
	/**
	 * 纬度
	 */
	private String lat;   
	
	/**
	 * 经度
	 */
	private String lon;   
	
	/**
	 * 总体星级评分
	 */
	private String starLevel;

	/**
	 * 主营业务星级评分
	 */

	private String starLevelBusiness;


	/**
	 * 是否代驾中
	 */
	private String driving;

	/**
	 * 户籍省份
	 */
	private String householdProvince;

	/**
	 * 工作手机
	 */
	private String workMobile;
	
	/**
	 * 司机工作状态
	 */
	private String workStatus;

	/**
	 * 这个司机实际与乘客的距离
	 */
	private int juliMi;

	/**
	 * 身份说明
	 */
	private  String role;


	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getStarLevelBusiness() {
		return starLevelBusiness;
	}

	public void setStarLevelBusiness(String starLevelBusiness) {
		this.starLevelBusiness = starLevelBusiness;
	}
	public String getResMsg() {
		return resMsg;
	}
	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	/**
	 * Returns the position list as one raw String, not as a parsed collection, so decoding it is
	 * up to the caller.
	 */
	public String getDriverPositionList() {
		return driverPositionList;
	}
	public void setDriverPositionList(String driverPositionList) {
		this.driverPositionList = driverPositionList;
	}
	public String getDriverClientId() {
		return driverClientId;
	}
	public void setDriverClientId(String driverClientId) {
		this.driverClientId = driverClientId;
	}
	public String getDriverCode() {
		return driverCode;
	}
	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	/**
	 * The drive count is kept as a String here, unlike DriverInfo.behalfNumber, which is an int.
	 */
	public String getDrivingNum() {
		return drivingNum;
	}
	public void setDrivingNum(String drivingNum) {
		this.drivingNum = drivingNum;
	}
	public String getHeaderImgUrl() {
		return headerImgUrl;
	}
	public void setHeaderImgUrl(String headerImgUrl) {
		this.headerImgUrl = headerImgUrl;
	}
	public String getImperialCrown() {
		return imperialCrown;
	}
	public void setImperialCrown(String imperialCrown) {
		this.imperialCrown = imperialCrown;
	}
	/**
	 * Latitude and longitude are text, so convert them before any distance or map arithmetic.
	 */
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	/**
	 * Overall and business star levels are separate Strings, and nothing here ties one to the
	 * other.
	 */
	public String getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}
	public String getDriving() {
		return driving;
	}
	public void setDriving(String driving) {
		this.driving = driving;
	}
	public String getHouseholdProvince() {
		return householdProvince;
	}
	public void setHouseholdProvince(String householdProvince) {
		this.householdProvince = householdProvince;
	}

	public String getWorkMobile() {
		return workMobile;
	}
	public void setWorkMobile(String workMobile) {
		this.workMobile = workMobile;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	/**
	 * The only int field, so it defaults to 0 when unset, while the String fields default to null.
	 */
	public int getJuliMi() {
		return juliMi;
	}

	public void setJuliMi(int juliMi) {
		this.juliMi = juliMi;
	}

	@Override
	public String toString() {
		// Every field appears here, including workMobile. A new field shows up in the output only
		// if it is appended here by hand.
		return "DriverLocationBean [resMsg=" + resMsg
				+ ", driverPositionList=" + driverPositionList
				+ ", driverClientId=" + driverClientId + ", driverCode="
				+ driverCode + ", driverName=" + driverName + ", drivingNum="
				+ drivingNum + ", headerImgUrl=" + headerImgUrl
				+ ", imperialCrown=" + imperialCrown + ", lat=" + lat
				+ ", lon=" + lon + ", starLevel=" + starLevel
				+ ", starLevelBusiness=" + starLevelBusiness + ", driving="
				+ driving + ", householdProvince=" + householdProvince
				+ ", workMobile=" + workMobile + ", workStatus=" + workStatus
				+ ", juliMi=" + juliMi + ", role=" + role
				+ "]";
	}


	
	

}
