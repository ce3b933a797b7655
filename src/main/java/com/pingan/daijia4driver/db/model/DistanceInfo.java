package com.pingan.daijia4driver.db.model;

/**
 * The running distance of one order: the km total so far and the last point counted. updateTime
 * is in ms and stays 0 until the first saved step.
 */
public class DistanceInfo {
	private int id;
	private float distance;
	private double latitude;
	private double longitude;
	private long updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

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

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return "DistanceInfo [id=" + id + ", distance=" + distance + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", updateTime=" + updateTime + "]";
	}
}
