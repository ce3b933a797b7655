// Stand-in for the Baidu navigation SDK: plans a route from its first to its last node and hands over to the app's navigator screen; there is no guidance engine.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

	private static BaiduNaviManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/** Answers on the main looper: a route needs a start and an end node, else the plan fails. */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGpsNavi,
			final RoutePlanListener listener) {
		final boolean planned = nodes != null && nodes.size() >= 2 && nodes.get(0) != null
				&& nodes.get(nodes.size() - 1) != null;
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (planned) {
						listener.onJumpToNavigator();
					} else {
						listener.onRoutePlanFailed();
					}
				}
			});
		}
		return planned;
	}
}
