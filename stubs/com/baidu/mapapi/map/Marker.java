// Stand-in for the Baidu map SDK: a marker on the map, keeping its position, icon and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;
	private final boolean draggable;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
