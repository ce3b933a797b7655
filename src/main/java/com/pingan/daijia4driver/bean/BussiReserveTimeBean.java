/*
 * Wraps a list of ReserveTime entries. The list stays null until it is set, and toString prints it
 * through the list's own toString.
 */
package com.pingan.daijia4driver.bean;

import java.util.List;

public class BussiReserveTimeBean {

	private List<ReserveTime> reserveTime;

	public List<ReserveTime> getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(List<ReserveTime> reserveTime) {
		this.reserveTime = reserveTime;
	}

	@Override
	public String toString() {
		return "BussiReserveTimeBean [reserveTime=" + reserveTime + "]";
	}

	
	
}
