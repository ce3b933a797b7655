/*
 * Adds one string, isOwn, to BaseResp; the field has package access, so classes in this package
 * can read it directly.
 */
package com.pingan.daijia4driver.bean.resp;

public class ExtraFeeResp extends BaseResp{
	String isOwn;

	public String getIsOwn() {
		return isOwn;
	}

	public void setIsOwn(String isOwn) {
		this.isOwn = isOwn;
	}
}
