/*
 * Haversine distance between two latitude/longitude points in degrees, on a sphere of radius 6371
 * km.
 */
package com.pingan.daijia4driver.utils;

/**
 * Great-circle distance between two points, in km.
 */
public class DistanceComputeUtils {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * The class holds no state, so the one shared instance serves every caller.
	 */
	private static DistanceComputeUtils instance = new DistanceComputeUtils();

	private DistanceComputeUtils() {
	}

	public static DistanceComputeUtils getInstance() {
		return instance;
	}

	public double getLongDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Points one degree of latitude apart on the same longitude give a = sin²(0.5°), so the
		// result is 6371·π/180 ≈ 111.19 km.
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}
}
