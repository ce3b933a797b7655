/*
 * Holds the fields shown for a cancelled order: its code, the cancel reason and remarks, the
 * call-in time, and the start and final streets. All are Strings with no checks.
 */
package com.pingan.daijia4driver.bean;

public class DetailsCancelOrderBean{
	
	private String ordCode;
	
	/**
	 * Reason and remarks are separate fields, and the setters accept null or empty text.
	 */
	private String cancelOrderReason;
	
	private String cancelOrderRemarks;
	
	private String callinTime;
	
	private String fromStreet;
	
	/**
	 * Pairs with fromStreet, but the two are set independently and either may be null.
	 */
	private String ordFinalStreet;

	public String getOrdCode() {
		return ordCode;
	}
	
	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}
	
	

	public String getCancelOrderReason() {
		return cancelOrderReason;
	}

	public void setCancelOrderReason(String cancelOrderReason) {
		this.cancelOrderReason = cancelOrderReason;
	}

	public String getCancelOrderRemarks() {
		return cancelOrderRemarks;
	}

	public void setCancelOrderRemarks(String cancelOrderRemarks) {
		this.cancelOrderRemarks = cancelOrderRemarks;
	}

	public String getCallinTime() {
		return callinTime;
	}

	public void setCallinTime(String callinTime) {
		this.callinTime = callinTime;
	}

	public String getFromStreet() {
		return fromStreet;
	}

	public void setFromStreet(String fromStreet) {
		this.fromStreet = fromStreet;
	}

	public String getOrdFinalStreet() {
		return ordFinalStreet;
	}

	public void setOrdFinalStreet(String ordFinalStreet) {
		this.ordFinalStreet = ordFinalStreet;
	}
	
	
	
   
}
