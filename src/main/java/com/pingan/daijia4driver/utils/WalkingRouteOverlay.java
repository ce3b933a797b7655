package com.pingan.daijia4driver.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.pingan.daijia4driver.R;

/**
 * Shows a walking route on a BaiduMap: a marker at its start (the driver) and one at its end (the
 * customer), and the map zoomed so both are in view.
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap mBaiduMap;
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	public void addToMap() {
		if (mRouteLine == null) {
			return;
		}
		mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.dw_siwz_icon)));
		mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.yudz_icon)));
	}

	/**
	 * Centres the map between start and end. The zoom drops one level for each doubling of the
	 * distance: 1 km gives 16, 4 km gives 14; kept within 3 to 19.
	 */
	public void zoomToSpan() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		double metres = DistanceComputeUtils.getInstance().getLongDistance(start.latitude, start.longitude, end.latitude, end.longitude) * 1000;
		float zoom = (float) (16 - Math.log(metres / 1000) / Math.log(2));
		zoom = Math.max(3, Math.min(19, zoom));
		LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(zoom).build()));
	}

	/**
	 * The route's markers take no action on a tap.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
