/*
 * Eagerly created singleton that holds one LocationService reference. Only code in this package
 * can set it through the protected setter, and getLocationService returns null until then.
 */
package com.pingan.daijia4driver.service;

public class ServiceMagr {
	private static final ServiceMagr instance=new ServiceMagr();
	private LocationService locationService;
	public static ServiceMagr getInstance(){
		return instance;
	}
	protected void setLocationService(LocationService locationService){
		this.locationService=locationService;
	}
	private ServiceMagr(){
		
	}
	public LocationService getLocationService(){
		return locationService;
	}
}
