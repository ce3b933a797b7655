/*
 * Names an order by its code and type.
 */
package com.pingan.daijia4driver.bean;

public class DeleteOrderBean {

	private String ordCode;

	private String ordType;

	public String getOrdCode() {
		return ordCode;
	}

	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}

	public String getOrdType() {
		return ordType;
	}

	public void setOrdType(String ordType) {
		this.ordType = ordType;
	}

	@Override
	public String toString() {
		// Prints both fields, for example DeleteOrderBean [ordCode=A1, ordType=2].
		return "DeleteOrderBean [ordCode=" + ordCode + ", ordType=" + ordType + "]";
	}
}
