// Stand-in for the Baidu map SDK: the map of a MapView, kept as objects (status, overlays, info window); nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** The zoom level of a new map. */
	private static final float DEFAULT_ZOOM = 12;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, DEFAULT_ZOOM);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	/** Kept for marker clicks; the stand-in draws no markers, so no touch reaches one. */
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** There is no animation: the new status holds at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public Projection getProjection() {
		return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Applies the change and tells the status listener: start with the old status, then the new one. */
	private void changeStatus(MapStatusUpdate update) {
		MapStatus old = mapStatus;
		mapStatus = update.applyTo(old);
		OnMapStatusChangeListener listener = onMapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(old);
			listener.onMapStatusChange(mapStatus);
			listener.onMapStatusChangeFinish(mapStatus);
		}
	}
}
