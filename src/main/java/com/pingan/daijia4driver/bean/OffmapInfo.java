package com.pingan.daijia4driver.bean;

/**
 * One city of the offline map list. Keeps the default identity equals, which the adapter relies on.
 */
public class OffmapInfo {

	private int cityId;

	private String cityName;

	/**
	 * Package size in bytes.
	 */
	private int size;

	/**
	 * Download ratio, 0-100.
	 */
	private int radio;

	/**
	 * 0 idle, 1 downloading, 2 finished, 3 queued.
	 */
	private int status;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getRadio() {
		return radio;
	}

	public void setRadio(int radio) {
		this.radio = radio;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
