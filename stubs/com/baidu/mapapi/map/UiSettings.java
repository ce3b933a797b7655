// Stand-in for the Baidu map SDK: the map's gesture settings, kept as flags (no gestures are handled).
package com.baidu.mapapi.map;

public class UiSettings {

	private boolean overlookingGesturesEnabled = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}
}
