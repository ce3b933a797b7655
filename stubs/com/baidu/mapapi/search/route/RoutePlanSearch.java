// Stand-in for the Baidu map SDK: route plans answered on the main looper with the straight line from start to end and its real length.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** A missing start or end point gives RESULT_NOT_FOUND and no routes. */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result;
		if (!hasEnds(option.from, option.to)) {
			result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
			lines.add(new WalkingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location),
					length(option.from, option.to)));
			result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** A missing start or end point gives RESULT_NOT_FOUND and no routes. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result;
		if (!hasEnds(option.from, option.to)) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
			lines.add(new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location),
					length(option.from, option.to)));
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static boolean hasEnds(PlanNode from, PlanNode to) {
		return from != null && to != null && from.location != null && to.location != null;
	}

	/** The great-circle distance between the ends in whole metres, cut down so it never exceeds the straight line. */
	private static int length(PlanNode from, PlanNode to) {
		return (int) DistanceUtil.getDistance(from.location, to.location);
	}
}
