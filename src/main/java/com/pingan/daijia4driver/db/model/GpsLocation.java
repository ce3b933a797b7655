/*
 * Plain mutable holder for one latitude and longitude pair stored as doubles.
 */
package com.pingan.daijia4driver.db.model;

public class GpsLocation {
	public double lat;
	public double lng;
}
