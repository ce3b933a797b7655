// Stand-in for the Baidu map SDK: the address of a point and the places near it (null when none are known).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	private final String address;
	private final List<PoiInfo> poiList;

	public ReverseGeoCodeResult(ERRORNO error, String address, List<PoiInfo> poiList) {
		super(error);
		this.address = address;
		this.poiList = poiList;
	}

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
