// Stand-in for the Baidu map SDK: a place search with no place data behind it; a search answers on the main looper with its keyword as the one place, at the search's centre.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.Locale;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Answers through the listener; a missing keyword or centre gives RESULT_NOT_FOUND. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result;
		if (option.keyword == null || option.keyword.isEmpty() || option.location == null) {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, Collections.<PoiInfo>emptyList());
		} else {
			PoiInfo place = new PoiInfo();
			place.name = option.keyword;
			place.address = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
			place.location = option.location;
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(place));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
