// Stand-in for the Baidu location SDK: one position fix (loc type 61 GPS, 161 network; speed in km/h, radius in metres).
package com.baidu.location;

/**
 * Holds one fix as plain fields set through the setters; city and district live in the Address
 * that getAddress returns, so setCity and setDistrict change that same object.
 */
public class BDLocation {

	/** Double.MIN_VALUE in both means no position yet. */
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private int locType;
	private float speed;
	private float radius;
	private int satelliteNumber;
	private String time;
	private String addrStr;
	private String province;
	private final Address address = new Address();

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		this.satelliteNumber = satelliteNumber;
	}

	/** The fix time as yyyy-MM-dd HH:mm:ss. */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return address.city;
	}

	public void setCity(String city) {
		address.city = city;
	}

	public String getDistrict() {
		return address.district;
	}

	public void setDistrict(String district) {
		address.district = district;
	}

	public Address getAddress() {
		return address;
	}
}
