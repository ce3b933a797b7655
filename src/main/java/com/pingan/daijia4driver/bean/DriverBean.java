/*
 * Pairs a driver's code with the driver's name, with a getter and setter for each field.
 */
package com.pingan.daijia4driver.bean;

public class DriverBean {

	private String driverCode;

	private String driverName;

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
}
