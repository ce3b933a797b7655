/*
 * Drives the driver app through Robolectric to check the business appointment screen
 * (AppointRecievedActivity) and its map (AppointMapActivity). AppRun starts and steps the app, and
 * Business logs in driver 1011, opens the appointment list and reads orders back from the test
 * server. A test reaches the order screen through the workbench list, through a push accepted on
 * NewOrderActivity, or by starting the activity with an Intent. Server state is checked through
 * Business.order's detail request, and through serverTrack and overlays, which read private fields
 * by reflection. GPS comes only from AppRun.fix, so later coordinate assertions depend on the
 * fixes given earlier in the same test.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.CancelOrderActivity;
import com.pingan.daijia4driver.activties.order.NewOrderActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.SpUtils;

/** The accepted appointment, with its map, the business track and the business offer of a push. */
@RunWith(RobolectricTestRunner.class)
public class AppointRecievedActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one begins from the state AppRun.fresh sets up rather
		// than from the previous test's activities and preferences.
		AppRun.fresh();
	}

	@Test
	public void departsWithinTwoHoursAndPostsTheBusinessTrack() {
		// Passing true starts work after the login fix, so the driver is on duty before the
		// appointment list is opened.
		MainActivity main = Business.main(true);
		Business.tap(Business.openList(main), "BZ2111");
		// AppRun.next is expected to hand back the screen started by the row tap, which is the
		// order screen here.
		AppointRecievedActivity order = AppRun.next();
		// BZ2111 is less than two hours away, so the screen asks about departure by itself as it
		// opens; the wait lets that dialog appear before the countdown fields are read.
		AppRun.waitUntil(() -> Business.dialog("距预约时间小于2小时，您是否已经出发") != null);
		// Zero days and one hour left matches an appointment between one and two hours ahead.
		assertEquals("00", Business.text(order, R.id.tv_remain_day));
		assertEquals("01", Business.text(order, R.id.tv_remain_hour));
		assertEquals("我已出发", Business.text(order, R.id.btn_ready_sw));

		// Confirming departure moves the order to status 12 on the server and switches the button
		// from departure to in-place.
		Business.press("距预约时间小于2小时，您是否已经出发", R.id.btn_ok);
		AppRun.waitUntil(() -> "出发成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我已就位", Business.text(order, R.id.btn_ready_sw));
		assertEquals("司机就位中", Business.text(order, R.id.tv_nav_title));
		// Reads the order back over HTTP, so the assertions check what the server stored and not
		// what the screen shows; the leave point is the login fix 39.91, 116.4 written longitude
		// first.
		JSONObject stored = Business.order("BZ2111");
		assertEquals(12, stored.getIntValue("status"));
		assertEquals("116.4,39.91", stored.getString("orderDriverLeaveLonLat"));

		// after departure a fix is taken every 3 minutes (the login's locationValueCol, fixes come
		// 1 minute apart) and the queue reaches the stand-in when the track timer runs
		AppRun.fix(39.92, 116.41);
		AppRun.fix(39.93, 116.42);
		AppRun.fix(39.94, 116.43);
		AppRun.fix(39.95, 116.44);
		// Advancing the main looper three minutes fires the track timer; of the four fixes, one
		// minute apart with a sample every three, only the first and the fourth reach the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		AppRun.waitUntil(() -> !serverTrack("BZ2111").isEmpty());
		List<JSONObject> track = serverTrack("BZ2111");
		assertEquals(2, track.size());
		// Track points hold longitude before latitude, the reverse of the AppRun.fix argument
		// order.
		assertEquals("116.41,39.92", track.get(0).getString("ordLonLat"));
		assertEquals("116.44,39.95", track.get(1).getString("ordLonLat"));
		// Each posted point carries the order's customer id, cust-b11 for this order.
		assertEquals("cust-b11", track.get(1).getString("clientId"));

		// in place only within 10 minutes; a cancel this close needs a call first
		order.findViewById(R.id.btn_ready_sw).performClick();
		// The click is answered with a refusal dialog and no request, because the appointment is
		// still over an hour away.
		assertNotNull(Business.dialog("距预约时间大于10分钟，您不可以进行就位操作。"));
		order.findViewById(R.id.tv_nav_right).performClick();
		assertEquals("请与客户联系之后方可取消订单", ShadowToast.getTextOfLatestToast());
		// A null next activity shows that the refusal comes before any cancel screen is launched.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		order.findViewById(R.id.btn_call).performClick();
		Business.press("是否拨打用户电话", R.id.btn_ok);
		// The dial intent shows that the call went out; after it, the same cancel button opens
		// CancelOrderActivity, so the screen keeps track of the call.
		assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		order.findViewById(R.id.tv_nav_right).performClick();
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
		// The cancel screen gets the order code in the orderCode extra.
		assertEquals("BZ2111", cancel.getStringExtra("orderCode"));
	}

	@Test
	public void aFarAppointmentRefusesDepartureCancelsFreelyAndShowsItsMap() {
		// Business.list(true) logs in, starts work and opens the list in one step; BZ2113 is more
		// than two hours away, so no departure prompt should appear.
		Business.tap(Business.list(true), "BZ2113");
		AppointRecievedActivity order = AppRun.next();
		// Waiting for the day field to read 01 makes sure the screen has loaded, so the missing
		// dialog is not simply a screen that has not filled in yet.
		AppRun.waitUntil(() -> "01".equals(Business.text(order, R.id.tv_remain_day)));
		assertNull(Business.dialog("您是否已经出发"));
		order.findViewById(R.id.btn_ready_sw).performClick();
		assertNotNull(Business.dialog("距预约时间超过2小时，您不可以进行出发操作。"));
		// Unlike BZ2111, cancelling here needs no call first, since the appointment is far off.
		order.findViewById(R.id.tv_nav_right).performClick();
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());

		// both markers, the map midway between them and zoomed to the 11 km they lie apart
		order.findViewById(R.id.tv_appoint_address).performClick();
		AppointMapActivity map = AppRun.next();
		// The driver fix comes only after the map has opened, so the map must place the driver
		// marker from a fix that arrives while it is showing.
		AppRun.fix(39.9100, 116.4000);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		AppRun.waitUntil(() -> baiduMap.getMapStatus().target != null);
		MapStatus status = baiduMap.getMapStatus();
		// The expected latitude is the mean of the driver's 39.9100 and the appointment's
		// latitude, which puts the address point at 39.983.
		assertEquals(39.9465, status.target.latitude, 1e-9);
		// Zoom 12 is the level expected for markers about 11 km apart; the zero tolerance also
		// rules out any fractional zoom.
		assertEquals(12f, status.zoom, 0);
		// Counted through the private overlays list, two means the driver and appointment markers
		// with nothing else added.
		assertEquals(2, overlays(baiduMap));
	}

	@Test
	public void aBusinessOfferAcceptedFromAPushReachesTheCountdown() {
		Business.main(true);
		long now = System.currentTimeMillis();
		// msgTime is one minute after now; reserveTime is copied from the server's own BZ2001, so
		// the pushed offer and the stored order agree.
		AppRun.push("{\"type\":1,\"content\":{\"msgId\":\"m-bz2001\",\"msgTime\":" + (now + 60000) + ",\"status\":0,"
				+ "\"ordCode\":\"BZ2001\",\"ordType\":\"1\",\"index\":1,\"reserveAddress\":\"北京市朝阳区建国门外大街1号\","
				+ "\"reserveTime\":\"" + Business.order("BZ2001").getString("reserveTime") + "\",\"reserveEndTime\":\"\","
				+ "\"reserveTimeLong\":\"4.0\"}}");
		NewOrderActivity offer = AppRun.next();
		// The offer screen shows this push under the business service label.
		assertEquals("商务代驾", Business.text(offer, R.id.tv_service_type_content));
		offer.findViewById(R.id.btn_submit).performClick();
		AppointRecievedActivity order = AppRun.next();
		AppRun.waitUntil(() -> "01".equals(Business.text(order, R.id.tv_remain_day)));
		assertEquals("北京市朝阳区建国门外大街1号", Business.text(order, R.id.tv_appoint_address));
		// The push's reserveTimeLong "4.0" is shown as whole hours, 4小时.
		assertEquals("4小时", Business.text(order, R.id.tv_appointment_times_content));
		assertEquals("我已出发", Business.text(order, R.id.btn_ready_sw));
		// Accepting on the offer screen assigns BZ2001 to driver 1011 on the server, as the detail
		// request shows.
		assertEquals("1011", Business.order("BZ2001").getString("driverCode"));

		// the customer cancels: a dialog, and the order is no longer the driver's current one
		AppRun.push("{\"type\":1,\"content\":{\"msgId\":\"m-bz2001-c\",\"status\":7,\"ordCode\":\"BZ2001\",\"orderType\":\"1\"}}");
		// The order screen finishes only after the driver acknowledges the cancel dialog raised by
		// the status 7 push.
		Business.press("用户已经取消订单", R.id.btn_ok);
		assertTrue(order.isFinishing());
		// The saved status is reset to 0 and customerInfo to an empty string; the defaults -1 and
		// null would show instead if the keys were removed.
		assertEquals(0, SpUtils.loadInt("curOrdStatusSw", -1));
		assertEquals("", SpUtils.loadString("customerInfo", null));
	}

	@Test
	public void theMapOpenedBeforeTheLocationServiceRunsShowsBothMarkers() {
		// Starts the map screen directly, before anything else has started the location service,
		// and passes the appointment point as a longitude,latitude string.
		AppointMapActivity map = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AppointMapActivity.class)
				.putExtra("lonlat", "116.316,39.983"));
		// The location service has to exist before AppRun.fix can deliver a fix to it.
		AppRun.waitUntil(() -> ServiceMagr.getInstance().getLocationService() != null);
		AppRun.fix(39.9100, 116.4000);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Two overlays means the driver marker was still added although the service came up after
		// the screen.
		AppRun.waitUntil(() -> overlays(baiduMap) == 2);
	}

	@Test
	public void aDepartedOrderOpenedBeforeTheLocationServiceRunsStartsItsTrack() {
		// as the system restores the screen after the app's process ended
		SpUtils.saveInt("curOrdStatusSw", 12);
		// Builds the order extra by hand, with a code, a client id and the reserve time taken from
		// the server's copy of BZ2112.
		ReserveList order = new ReserveList();
		order.setOrdCode("BZ2112");
		order.setClientId("cust-b12");
		order.setReserveTime(Business.order("BZ2112").getString("reserveTime"));
		// orderFrom 1 and the reserveList extra open the screen with no list or push in between.
		AppointRecievedActivity received = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AppointRecievedActivity.class)
				.putExtra("orderFrom", 1).putExtra("reserveList", order));
		// Status 12 in the preferences is enough for the screen to open in the departed state.
		assertEquals("我已就位", Business.text(received, R.id.btn_ready_sw));
		// The screen must both start the location service and set it to the business drive type,
		// so that track points for BZ2112 can be collected.
		AppRun.waitUntil(() -> ServiceMagr.getInstance().getLocationService() != null
				&& ServiceMagr.getInstance().getLocationService().driveType == LocationService.DRIVE_TYPE_BUSINESS);
	}

	/** The track points that the stand-in has taken for the order. */
	private static List<JSONObject> serverTrack(String ordCode) {
		try {
			// The server object is reached through the system properties and its own getClass(),
			// because its class may come from another class loader than the Backend imported here.
			Object backend = System.getProperties().get(Backend.class.getName());
			Field tracks = backend.getClass().getDeclaredField("tracks");
			tracks.setAccessible(true);
			Object points = ((Map<?, ?>) tracks.get(backend)).get(ordCode);
			// An order with no points gives an empty list, so the caller's waitUntil keeps polling
			// instead of failing; otherwise the stored value's text is parsed as a JSON array.
			return JSON.parseArray(points == null ? "[]" : points.toString(), JSONObject.class);
		} catch (ReflectiveOperationException e) {
			// A missing field becomes a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	/** How many overlays (markers) the map holds. */
	private static int overlays(BaiduMap map) {
		try {
			// The field must exist on BaiduMap as the tests see it, or the lookup fails with an
			// AssertionError.
			Field overlays = BaiduMap.class.getDeclaredField("overlays");
			overlays.setAccessible(true);
			return ((List<?>) overlays.get(map)).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
