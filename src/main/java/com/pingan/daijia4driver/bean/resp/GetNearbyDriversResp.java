/*
 * Adds a list of DriverLocationBean entries, driverPositionList, to BaseResp; it is null until
 * set, and the setter keeps the caller's list rather than a copy.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.DriverLocationBean;

import java.util.List;

public class GetNearbyDriversResp extends BaseResp {
	private List<DriverLocationBean> driverPositionList;

	public List<DriverLocationBean> getDriverPositionList() {
		return driverPositionList;
	}

	public void setDriverPositionList(List<DriverLocationBean> driverPositionList) {
		this.driverPositionList = driverPositionList;
	}
	
	
}
