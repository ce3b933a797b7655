/*
 * Holds one reservation entry: passenger phone and sex, client id, reserve address and start
 * coordinates, reserve time, duration and end time, remarks, source, status, order code, creation,
 * leaving and start times, service type and business fee. Every value is a String, so data is kept
 * exactly as received and none of it is parsed or checked. The class implements Serializable so
 * instances can pass through Java serialization, and toString lists every field.
 */
package com.pingan.daijia4driver.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that id, and copies serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class ReserveList implements Serializable{
	private String linkTel;//乘客电话
	private String ordReserveAdress;//预约地址
	private String reserveTime;//预约时间
	/**
	 * The reserved duration is a String here, while OrderDetailSwBean keeps a field of the same
	 * name as a double.
	 */
	private String reserveTimeLong;//预约时长
	private String reserveRemarks;//预约备注
	private String ordSource;//订单来源
	/**
	 * Status and source codes are stored as strings, and the class neither limits nor maps their
	 * values.
	 */
	private String status;//订单状态
	private String ordCode;//订单号
	private String ordCreateTime;//订单创建时间
	
	private String serviceTime;//服务类别
	private String reserveEndTime;//预约结束时间
	/** 预约起点坐标（商务起点坐标）*/
	private String ordReserveStartLonLat;
	/** 出发时间*/
	private String leavingTime;
	/** 订单开始时间*/
	private String ordBgTime;
	private String sex;
	private String clientId;
	/** 商务费*/
	private String ordReserveFee;

	/**
	 * The business fee is a string even though it is an amount, so anyone doing arithmetic with it
	 * must parse it and handle null or malformed text.
	 */
	public String getOrdReserveFee() {
		return ordReserveFee;
	}

	public void setOrdReserveFee(String ordReserveFee) {
		this.ordReserveFee = ordReserveFee;
	}

	public String getLeavingTime() {
		return leavingTime;
	}

	public void setLeavingTime(String leavingTime) {
		this.leavingTime = leavingTime;
	}

	

	public String getOrdBgTime() {
		return ordBgTime;
	}

	public void setOrdBgTime(String ordBgTime) {
		this.ordBgTime = ordBgTime;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getOrdCode() {
		return ordCode;
	}

	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLinkTel() {
		return linkTel;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public String getOrdReserveAdress() {
		return ordReserveAdress;
	}

	public void setOrdReserveAdress(String ordReserveAdress) {
		this.ordReserveAdress = ordReserveAdress;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public String getReserveTimeLong() {
		return reserveTimeLong;
	}

	public void setReserveTimeLong(String reserveTimeLong) {
		this.reserveTimeLong = reserveTimeLong;
	}

	public String getReserveRemarks() {
		return reserveRemarks;
	}

	public void setReserveRemarks(String reserveRemarks) {
		this.reserveRemarks = reserveRemarks;
	}

	public String getOrdSource() {
		return ordSource;
	}

	public void setOrdSource(String ordSource) {
		this.ordSource = ordSource;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrdCreateTime() {
		return ordCreateTime;
	}

	public void setOrdCreateTime(String ordCreateTime) {
		this.ordCreateTime = ordCreateTime;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getReserveEndTime() {
		return reserveEndTime;
	}

	public void setReserveEndTime(String reserveEndTime) {
		this.reserveEndTime = reserveEndTime;
	}

	/**
	 * Both coordinates share one string; this class does not split, validate or convert them.
	 */
	public String getOrdReserveStartLonLat() {
		return ordReserveStartLonLat;
	}

	public void setOrdReserveStartLonLat(String ordReserveStartLonLat) {
		this.ordReserveStartLonLat = ordReserveStartLonLat;
	}

	/**
	 * The output includes the passenger phone number and client id, so anything that logs this
	 * string records those values too.
	 */
	@Override
	public String toString() {
		return "ReserveList [linkTel=" + linkTel + ", ordReserveAdress="
				+ ordReserveAdress + ", reserveTime=" + reserveTime
				+ ", reserveTimeLong=" + reserveTimeLong + ", reserveRemarks="
				+ reserveRemarks + ", ordSource=" + ordSource + ", status="
				+ status + ", ordCode=" + ordCode + ", ordCreateTime="
				+ ordCreateTime + ", serviceTime=" + serviceTime
				+ ", reserveEndTime=" + reserveEndTime
				+ ", ordReserveStartLonLat=" + ordReserveStartLonLat
				+ ", leavingTime=" + leavingTime + ", ordBgTime=" + ordBgTime
				+ ", sex=" + sex + ", clientId=" + clientId + ", ordReserveFee="
				+ ordReserveFee + "]";
	}




	

}
