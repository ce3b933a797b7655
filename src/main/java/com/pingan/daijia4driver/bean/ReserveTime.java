package com.pingan.daijia4driver.bean;

/**
 * A reminder for an appointment: reserveTime is the reminder moment in epoch ms (the appointment
 * minus two hours), not the appointment itself.
 */
public class ReserveTime {

	private String ordCode;

	private long reserveTime;

	public String getOrdCode() {
		return ordCode;
	}

	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}

	public long getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(long reserveTime) {
		this.reserveTime = reserveTime;
	}

	@Override
	public String toString() {
		return "ReserveTime [ordCode=" + ordCode + ", reserveTime=" + reserveTime + "]";
	}
}
