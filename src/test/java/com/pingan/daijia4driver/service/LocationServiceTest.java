/*
 * Checks that a working driver keeps the location service in the foreground with its notification,
 * that each new location reaches App.locationListeners, that the position is reported to the
 * backend, and that ending work lengthens the scan interval. The reported position is observed
 * through the backend's nearby-drivers list, which position reads.
 */
package com.pingan.daijia4driver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.OrderRun;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	/** Where the backend stand-in has driver 1001 now ("lng,lat"), as the nearby-drivers list shows him. */
	private static String position() {
		// Queries around a point near the test location and returns driver 1001's coordinates as
		// lon,lat, or null when he is not listed.
		for (Object row : OrderRun.post("driver/position", "{\"fromLonLat\":\"116.41,39.914\"}").getJSONArray("driverPositionList")) {
			if ("1001".equals(((JSONObject) row).getString("driverCode"))) {
				return ((JSONObject) row).getString("lon") + "," + ((JSONObject) row).getString("lat");
			}
		}
		return null;
	}

	@Test
	public void whileWorkingFixesFanOutAndThePositionIsReported() {
		MainActivity main = OrderRun.working();
		// 60000 ms between scans while working; after work ends it becomes 3600000 ms.
		assertEquals(60000, OrderRun.scanInterval());
		Notification running = shadowOf(AppRun.locationService()).getLastForegroundNotification();
		assertEquals("平安代驾司机端正在运行", running.extras.getString(Notification.EXTRA_TITLE));

		List<Double> heard = new ArrayList<>();
		App.locationListeners.add((location, distance) -> heard.add(location.getLatitude()));
		AppRun.fix(39.9200, 116.4300);
		// Listeners are called on the main looper, so it is idled before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[39.92]", heard.toString());
		// Two minutes of looper time let the periodic report run; position then reads
		// 116.43,39.92, longitude first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		AppRun.waitUntil(() -> "116.43,39.92".equals(position()));

		AppRun.tapWork(main);
		// Ending work resets key_online_time_start to 0, which is waited for before the interval
		// is checked.
		AppRun.waitUntil(() -> SpUtils.loadLong("key_online_time_start", -1) == 0);
		assertEquals(3600000, OrderRun.scanInterval());
	}
}
