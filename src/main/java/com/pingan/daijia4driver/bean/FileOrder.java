/*
 * Describes one archived order row: parties, streets, amounts, fee parts, flags and a currentPage
 * value, all held without checks. Amounts here are primitive double, unlike the boxed Double
 * fields in FeeDetails, so missing values read as 0 instead of null. insuranceAmount is an int, so
 * it holds only whole amounts. Flags use mixed types: isAccount is a String, while isMainOrder and
 * isPaid are ints.
 */
package com.pingan.daijia4driver.bean;

public class FileOrder{
	
	private String ordCode;
	
	private String linkTel;
	
	private String fromStreet;
	
	private String orderSource;
	
	private String driverCode;
	
	private String ordFinalStreet;
	
	/**
	 * Primitive double, so it defaults to 0, and an unset total cannot be told apart from a real
	 * zero.
	 */
	private double ordAmount;
	
	private double actualAmount;
	
	private double favourFee;
	
	private String ordCreateDt;
	
	/**
	 * A String flag, unlike the int flags isMainOrder and isPaid beside it.
	 */
	private String isAccount;
	
	private int isMainOrder;
	
	/**
	 * Held as an int, as in FeeDetails.
	 */
	private int slowTimeSum;
	
	private double mileageFee;
	
	private double waitFee;
	
	/**
	 * An int here, while CreateOrderBean keeps isPaid as a String.
	 */
	private int isPaid;
	
	/**
	 * A page number carried alongside the order data; nothing in this class reads it.
	 */
	private int currentPage;
	
	/**
	 * An int, so fractional values such as the double insuranceAmount in FeeDetails cannot be held
	 * here.
	 */
	private int insuranceAmount;
	
	

	public int getInsuranceAmount() {
	
		return insuranceAmount;
	
	}

	
	public void setInsuranceAmount(int insuranceAmount) {
	
		this.insuranceAmount = insuranceAmount;
	
	}

	public String getOrdCode() {
		
		return ordCode;
		
	}
	
	public void setOrdCode(String ordCode) {
		
		this.ordCode = ordCode;
		
	}
	
	public String getLinkTel() {
		
		return linkTel;
		
	}
	
	public void setLinkTel(String linkTel) {
		
		this.linkTel = linkTel;
		
	}
	
	public String getFromStreet() {
		
		return fromStreet;
		
	}
	
	public void setFromStreet(String fromStreet) {
		
		this.fromStreet = fromStreet;
		
	}
	
	public String getOrderSource() {
		
		return orderSource;
		
	}
	
	public void setOrderSource(String orderSource) {
		
		this.orderSource = orderSource;
		
	}

	public String getDriverCode() {
		
		return driverCode;
		
	}

	public void setDriverCode(String driverCode) {
		
		this.driverCode = driverCode;
		
	}

	public String getOrdFinalStreet() {
		
		return ordFinalStreet;
		
	}

	public void setOrdFinalStreet(String ordFinalStreet) {
		
		this.ordFinalStreet = ordFinalStreet;
		
	}

	public double getOrdAmount() {
		
		return ordAmount;
		
	}
	
	public void setOrdAmount(double ordAmount) {
		
		this.ordAmount = ordAmount;
		
	}

	public double getActualAmount() {
		
		return actualAmount;
		
	}

	public void setActualAmount(double actualAmount) {
		
		this.actualAmount = actualAmount;
		
	}

	public double getFavourFee() {
		
		return favourFee;
		
	}

	public void setFavourFee(double favourFee) {
		
		this.favourFee = favourFee;
		
	}

	public String getOrdCreateDt() {
		
		return ordCreateDt;
		
	}

	public void setOrdCreateDt(String ordCreateDt) {
		
		this.ordCreateDt = ordCreateDt;
		
	}

	public String getIsAccount() {
		
		return isAccount;
		
	}

	public void setIsAccount(String isAccount) {
		
		this.isAccount = isAccount;
		
	}

	public int getIsMainOrder() {
		
		return isMainOrder;
		
	}

	public void setIsMainOrder(int isMainOrder) {
		
		this.isMainOrder = isMainOrder;
		
	}

	public int getSlowTimeSum() {
		
		return slowTimeSum;
		
	}

	public void setSlowTimeSum(int slowTimeSum) {
		
		this.slowTimeSum = slowTimeSum;
		
	}

	public double getMileageFee() {
		
		return mileageFee;
		
	}

	public void setMileageFee(double mileageFee) {
		
		this.mileageFee = mileageFee;
		
	}

	public double getWaitFee() {
		
		return waitFee;
		
	}

	public void setWaitFee(double waitFee) {
		
		this.waitFee = waitFee;
		
	}

	public int getIsPaid() {
		
		return isPaid;
		
	}

	public void setIsPaid(int isPaid) {
		
		this.isPaid = isPaid;
		
	}

	public int getCurrentPage() {
		
		return currentPage;
		
	}

	public void setCurrentPage(int currentPage) {
		
		this.currentPage = currentPage;
		
	}

	/**
	 * Leaves out insuranceAmount. A field added to the class appears here only if it is appended
	 * by hand.
	 */
	@Override
	public String toString() {
	
		return "FileOrder [ordCode=" + ordCode + ", linkTel=" + linkTel + ", fromStreet=" + fromStreet
				+ ", orderSource=" + orderSource + ", driverCode=" + driverCode + ", ordFinalStreet=" + ordFinalStreet
				+ ", ordAmount=" + ordAmount + ", actualAmount=" + actualAmount + ", favourFee=" + favourFee
				+ ", ordCreateDt=" + ordCreateDt + ", isAccount=" + isAccount + ", isMainOrder=" + isMainOrder
				+ ", slowTimeSum=" + slowTimeSum + ", mileageFee=" + mileageFee + ", waitFee=" + waitFee + ", isPaid="
				+ isPaid + ", currentPage=" + currentPage + "]";
	
	}
}
