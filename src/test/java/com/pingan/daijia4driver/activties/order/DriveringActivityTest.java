/*
 * Exercises the metering screen of a normal order under Robolectric: OrderRun takes driver 1001's
 * order PA1001 to driving and feeds GPS fixes, and the tests read the screen's text views and the
 * order the backend returns. Each test starts from AppRun.fresh(). A metering screen is either
 * reached through the accept flow or opened straight from saved preferences, as when the system
 * reopens it. The checks cover distance kept across a restart, the totals posted on finishing,
 * finishing with and without a running location service, opening without customer details, and one
 * step after GPS drift.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static com.pingan.daijia4driver.activties.order.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.PriceUtils;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class DriveringActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void meteringGoesOnAfterARestartAndTheTotalsArePosted() {
		DriveringActivity driving = OrderRun.driving("PA1001");
		assertEquals(1000, OrderRun.scanInterval());
		// Sixty fixes 0.00037° of latitude apart make 59 steps of about 41.1 m, 2427 m in all,
		// shown as 2.43 km.
		OrderRun.drive(39.9141, 116.4150, 60);
		AppRun.waitUntil(() -> text(driving, R.id.tv_total_km).equals("2.43"));

		driving.findViewById(R.id.btn_wait).performClick();
		// Eleven minutes of main-looper time pass while waiting; the same 660 s comes back as
		// waitTimeSum in the posted order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		driving.findViewById(R.id.btn_resume_drivering).performClick();
		assertEquals("11", text(driving, R.id.tv_wait_time));
		assertEquals("2", text(driving, R.id.tv_wait_time_fee));

		// the app started again: the main screen resumes the order in its state, driving
		DriveringActivity resumed = OrderRun.restart();
		// Starts one step north of the last fix before the restart (index 59), so the 40 fixes add
		// 40 steps, about 1646 m; 2.43 + 1.65 gives 4.07 only if the distance so far survived the
		// restart.
		OrderRun.drive(39.9141 + 60 * 0.00037, 116.4150, 40);
		AppRun.waitUntil(() -> text(resumed, R.id.tv_total_km).equals("4.07"));
		assertEquals("11", text(resumed, R.id.tv_wait_time));

		resumed.findViewById(R.id.btn_finish).performClick();
		ok();
		AppRun.next();
		JSONObject posted = order("PA1001");
		// The start price is taken from PriceUtils for the current time; the mileage fee at 4.07
		// km must equal it, and the order amount must be it plus the wait fee of 2.
		int start = PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 1f, System.currentTimeMillis(), 0, false);
		assertEquals("4.07", posted.getString("totalKm"));
		assertEquals(start, posted.getIntValue("mileageFee"));
		assertEquals(2, posted.getIntValue("waitFee"));
		assertEquals(660, posted.getIntValue("waitTimeSum"));
		assertEquals(start + 2, posted.getIntValue("ordAmount"));
	}

	/** The metering screen as the system opens it again for driver 1001's order PA1001 (driving on the server). */
	private static DriveringActivity reopened() {
		// The preferences are written before the activity starts because it reads the order code
		// and customer details when it is created.
		SpUtils.saveString("customerInfo", OrderRun.post("order/dispatch/driver/feedback",
				"{\"orderCode\":\"PA1001\",\"driverCode\":\"1001\",\"result\":1}").getString("result"));
		OrderRun.post("order_manage/driver_in_placed", "{\"ordCode\":\"PA1001\"}");
		OrderRun.post("order_manage/driver_driving", "{\"ordCode\":\"PA1001\"}");
		SpUtils.saveString("curOrdCode", "PA1001");
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DriveringActivity.class));
	}

	@Test
	public void anOrderOpenedBeforeTheFirstFixCanBeEnded() {
		// Calling locationService() first gets the service going, unlike the next test, so a fix
		// can reach it before finishing.
		AppRun.locationService();
		DriveringActivity driving = reopened();
		AppRun.fix(39.9140, 116.4100);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		driving.findViewById(R.id.btn_finish).performClick();
		ok();
		assertEquals(FeeDetailActivity.class, AppRun.next().getClass());
	}

	@Test
	public void endingBeforeTheLocationServiceRunsSaysSo() {
		DriveringActivity driving = reopened();
		driving.findViewById(R.id.btn_finish).performClick();
		ok();
		assertTrue(ShadowToast.showedToast("定位服务未启动，请稍后再试"));
	}

	@Test
	public void theMeterOpensWithoutTheCustomersDetails() {
		AppRun.locationService();
		SpUtils.saveString("curOrdCode", "PA1001");
		DriveringActivity driving = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DriveringActivity.class));
		// With no customerInfo saved the meter still opens and shows zero distance.
		assertEquals("0.00", text(driving, R.id.tv_total_km));
	}

	@Test
	public void aStepAfterDiscardedFixesCountsOnce() {
		OrderRun.driving("PA1001");
		OrderRun.drive(39.9141, 116.4150, 2);
		float counted = AppRun.locationService().getCurrentDistance().getDistance();
		// standing still, the GPS drifting a few metres: nine fixes that add nothing, the discard count at ten
		for (int i = 0; i < 9; i++) {
			// Each drift fix sits 0.00003° (about 3 m) past the last counted fix.
			AppRun.fix(39.9141 + 0.00040, 116.4150);
			AppRun.waitUntil(() -> true);
		}
		OrderRun.drive(39.9141 + 2 * 0.00037, 116.4150, 1);
		// The step lands 0.00037° (about 41 m) past the last counted fix; measured from a drift
		// fix it would be about 38 m, and counted twice 82 m, both outside the 2 m tolerance.
		assertEquals(counted + 0.041, AppRun.locationService().getCurrentDistance().getDistance(), 0.002);
	}
}
