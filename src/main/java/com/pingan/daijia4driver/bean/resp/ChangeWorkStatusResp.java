/*
 * Extends BaseResp with a PriceBean list, three shield fields and a workOnline value, each reached
 * through a plain getter and setter with no checks or conversions.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.PriceBean;

import java.util.List;

public class ChangeWorkStatusResp extends BaseResp {
	
	private List<PriceBean> priceList;
	
	/**
	 * Primitive int, so it reads 0 when never set, and a caller cannot tell that apart from an
	 * explicit 0.
	 */
	private int shieldCode;
	
	private String shieldMsg;
	
	private String shieldTime;
	
	/**
	 * Held as a long rather than an int, and like shieldCode it defaults to 0 until set.
	 */
	private long workOnline;
	
	public List<PriceBean> getPriceList() {
		return priceList;
	}

	public void setPriceList(List<PriceBean> priceList) {
		this.priceList = priceList;
	}

	public int getShieldCode() {
		return shieldCode;
	}

	public long getWorkOnline() {
		return workOnline;
	}

	public void setWorkOnline(long workOnline) {
		this.workOnline = workOnline;
	}

	public void setShieldCode(int shieldCode) {
		this.shieldCode = shieldCode;
	}

	public String getShieldMsg() {
		return shieldMsg;
	}

	public void setShieldMsg(String shieldMsg) {
		this.shieldMsg = shieldMsg;
	}

	public String getShieldTime() {
		return shieldTime;
	}

	public void setShieldTime(String shieldTime) {
		this.shieldTime = shieldTime;
	}
	
	
}
