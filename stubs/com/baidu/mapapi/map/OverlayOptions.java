// Stand-in for the Baidu map SDK: the base of the overlay builders given to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** The overlay these options describe. */
	abstract Overlay newOverlay();
}
