/*
 * Covers the screen for driving to the customer after an order is accepted. It checks the route
 * centred on the map and the driver's position reported into the order. It also checks calling or
 * chatting with the customer after ok(), and opening straight from order data saved in SpUtils.
 * OrderRun.accepted takes the order code and a second argument; with 1 the driver is refused
 * cancelling, as the group-leader test shows.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class DriverDaoweiActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void theWayToTheCustomerIsMappedAndReported() {
		DriverDaoweiActivity daowei = OrderRun.accepted("PA1001", 0);
		// The map's centre is read only once it exists.
		AppRun.waitUntil(() -> ((MapView) daowei.findViewById(R.id.bmapView)).getMap().getMapStatus().target != null);
		// the walking route from the driver to the customer (116.417,39.914), zoomed to fit both
		LatLng centre = ((MapView) daowei.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(39.914, centre.latitude, 1e-6);
		// The centre lies halfway between driver and customer: latitude 39.914, longitude (116.41
		// + 116.417) / 2 = 116.4135.
		assertEquals((116.41 + 116.417) / 2, centre.longitude, 1e-6);

		AppRun.fix(39.9139, 116.4130);
		// The position is reported as longitude then latitude joined by a comma; 116.4130 as a
		// double prints as 116.413.
		AppRun.waitUntil(() -> "116.413,39.9139".equals(order("PA1001").getString("driverLonLat")));
		// While heading to the customer the scan interval is 5000.
		assertEquals(5000, OrderRun.scanInterval());

		daowei.findViewById(R.id.iv_phone_sign).performClick();
		ok();
		Intent dial = shadowOf(daowei).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911112222", dial.getDataString());
		daowei.findViewById(R.id.iv_tochat).performClick();
		ok();
		Intent chat = shadowOf(daowei).getNextStartedActivity();
		// The chat intent carries the customer's phone number as its targetId query parameter.
		assertEquals("13911112222", chat.getData().getQueryParameter("targetId"));
	}

	@Test
	public void theScreenOpensBeforeTheLocationServiceRuns() {
		// an accepted order as the app keeps it, the app's process started again on this screen
		SpUtils.saveString("customerInfo", OrderRun.post("order/dispatch/driver/feedback",
				"{\"orderCode\":\"PA1001\",\"driverCode\":\"1001\",\"result\":1}").getString("result"));
		SpUtils.saveString("curOrdCode", "PA1001");
		SpUtils.saveInt("curOrdStatus", 1);
		// The fix is set before the screen starts, and the wait confirms the location service has
		// a location once the screen is open.
		AppRun.fix(39.9140, 116.4100);
		DriverDaoweiActivity daowei = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DriverDaoweiActivity.class));
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		daowei.findViewById(R.id.btn_ready).performClick();
		// The ready button leads to the arrival screen.
		assertEquals(DriverArrivalActivity.class, AppRun.next().getClass());
	}

	@Test
	public void aGroupLeaderMayNotCancel() {
		// With the second argument 1, the cancel tap shows a refusal dialog and starts no
		// activity.
		DriverDaoweiActivity daowei = OrderRun.accepted("PA1001", 1);
		daowei.findViewById(R.id.tv_nav_right).performClick();
		assertEquals("您是代叫司机的组长，不允许取消订单。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
		assertNull(shadowOf(daowei).getNextStartedActivity());
	}
}
