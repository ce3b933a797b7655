/*
 * Adds a single string, ordCode, to BaseResp through a plain getter and setter.
 */
package com.pingan.daijia4driver.bean.resp;

public class BusinessCreateOrderResp extends BaseResp{
	private String ordCode;

	public String getOrdCode() {
		return ordCode;
	}

	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}
}
