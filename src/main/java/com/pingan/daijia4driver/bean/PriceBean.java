/*
 * Describes one price-table entry: business code, validity dates, car standard, starting price and
 * starting kilometres, distance and time units with their charges, a floating ratio, a validity
 * flag and a version. The class only stores these values and computes no fare. How startPrice,
 * beyondKm, waitPrice, beyondTime and floatingRatio combine into a price is decided by the code
 * that reads them.
 */
package com.pingan.daijia4driver.bean;

/**
 * 价格表
 */
public class PriceBean {
	/**业务编号*/
	private String priceCode;
	/**开始日期*/
	private String startDate;
	/**结束日期*/
	private String endDate;
	
	/**普通车默认起步价*/
	private double startPrice;
	/**公里数*/
	private int startKm;
	/**公里数单位*/
	private int kmUnit;
	/**超出公里数费用*/
	private double beyondKm;
	/**时长单位*/
	private int waitTimeUnit;
	/**超出时长费用*/
	private double waitPrice;
	/**超出时长单位*/
	private int beyondTimeUnit;
	/**超出时长*/
	private double beyondTime;
	/**车型标准0普通1豪华2专享*/
	private String carStandard;
	/**价格浮动比率*/
	private double floatingRatio;
	/**是否有效*/
	private String validFlag;
	/**版本*/
	private int version;

	public String getPriceCode() {
		return priceCode;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	/**
	 * Start and end dates are returned as stored strings; nothing here compares them or checks
	 * that a date lies inside the range.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public double getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}

	/**
	 * The starting kilometres and the unit fields are ints that read 0 when never set, so a bean
	 * filled only partly still returns 0 for them.
	 */
	public int getStartKm() {
		return startKm;
	}

	public void setStartKm(int startKm) {
		this.startKm = startKm;
	}

	public int getKmUnit() {
		return kmUnit;
	}

	public void setKmUnit(int kmUnit) {
		this.kmUnit = kmUnit;
	}

	public double getBeyondKm() {
		return beyondKm;
	}

	public void setBeyondKm(double beyondKm) {
		this.beyondKm = beyondKm;
	}

	public int getWaitTimeUnit() {
		return waitTimeUnit;
	}

	public void setWaitTimeUnit(int waitTimeUnit) {
		this.waitTimeUnit = waitTimeUnit;
	}

	public double getWaitPrice() {
		return waitPrice;
	}

	public void setWaitPrice(double waitPrice) {
		this.waitPrice = waitPrice;
	}

	public int getBeyondTimeUnit() {
		return beyondTimeUnit;
	}

	public void setBeyondTimeUnit(int beyondTimeUnit) {
		this.beyondTimeUnit = beyondTimeUnit;
	}

	public double getBeyondTime() {
		return beyondTime;
	}

	public void setBeyondTime(double beyondTime) {
		this.beyondTime = beyondTime;
	}

	/**
	 * The car standard is a string. Its codes come from the field's doc comment, and the setter
	 * accepts any value.
	 */
	public String getCarStandard() {
		return carStandard;
	}

	public void setCarStandard(String carStandard) {
		this.carStandard = carStandard;
	}

	/**
	 * The floating ratio is returned exactly as set; it is not applied to any price held in this
	 * class.
	 */
	public double getFloatingRatio() {
		return floatingRatio;
	}

	public void setFloatingRatio(double floatingRatio) {
		this.floatingRatio = floatingRatio;
	}

	/**
	 * The validity flag is a string and is not interpreted here.
	 */
	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	

	
}
