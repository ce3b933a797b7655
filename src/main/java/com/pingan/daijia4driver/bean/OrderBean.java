/*
 * Holds one order's code, amount, business type and a selection flag as plain mutable fields that
 * callers fill through the setters and read back through the getters; toString lists all four
 * values.
 */
package com.pingan.daijia4driver.bean;

public class OrderBean {
	private String ordCode;//订单号
	private float ordAmount;//费用
	/**
	 * Because this boolean is named isSelect, its accessors are isSelect() and setSelect(), so
	 * JavaBeans-style tools see a property called "select".
	 */
	private boolean isSelect;
	private String ordType;//业务类型

	@Override
	public String toString() {
		return "OrderBean [ordCode=" + ordCode + ", ordAmount=" + ordAmount
				+ ", isSelect=" + isSelect + ", ordType=" + ordType + "]";
	}
	public String getOrdType() {
		return ordType;
	}
	public void setOrdType(String ordType) {
		this.ordType = ordType;
	}
	public boolean isSelect() {
		return isSelect;
	}
	/**
	 * The flag is only stored, and nothing here changes it by itself.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getOrdCode() {
		return ordCode;
	}
	public void setOrdCode(String ordCode) {
		this.ordCode = ordCode;
	}
	public float getOrdAmount() {
		return ordAmount;
	}
	public void setOrdAmount(float ordAmount) {
		this.ordAmount = ordAmount;
	}

}
