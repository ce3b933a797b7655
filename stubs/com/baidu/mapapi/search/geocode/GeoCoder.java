// Stand-in for the Baidu map SDK: reverse geocoding answered on the main looper with an address made from the point's coordinates and one place at the point, named by that address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.Locale;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Answers through the listener; a missing point gives RESULT_NOT_FOUND. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		final ReverseGeoCodeResult result;
		if (point == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			String address = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
			PoiInfo place = new PoiInfo();
			place.name = address;
			place.address = address;
			place.location = point;
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, Collections.singletonList(place));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
