/*
 * Adds one string, ordPayInfo, to BaseResp, read and written through a plain getter and setter
 * pair.
 */
package com.pingan.daijia4driver.bean.resp;

public class AlipayResp extends BaseResp {
	private String ordPayInfo;

	public String getOrdPayInfo() {
		return ordPayInfo;
	}

	public void setOrdPayInfo(String ordPayInfo) {
		this.ordPayInfo = ordPayInfo;
	}

	
}
