/*
 * Drives the create-order screen from the workbench menu for an ordinary driver and a business
 * driver. The ordinary test passes its checks in turn: started work, an 11-digit mobile, GPS on,
 * then a client address. It then checks that DriverDaoweiActivity starts with the customerInfo
 * JSON and status saved. The business test checks that the order-type selector is hidden, that a
 * past time is refused, and that the hour stepper stops at both ends. It also checks the
 * ReserveList's start, its end the chosen hours later, and the picked place. tapCreate, gps and
 * now hold the repeated steps.
 */
package com.pingan.daijia4driver.activties.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.DriverDaoweiActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointRecievedActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.utils.SpUtils;

/** An ordinary order created for a caller and a business one. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

	private CreateOrderActivity create;

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void anOrdinaryOrderNeedsWorkAGoodMobileGpsAndAnAddress() {
		MainActivity main = OrderMenu.life(false);
		create = OrderMenu.open(main, R.id.tv_create_order);
		tapCreate("13912345678");
		assertEquals("请先开始工作再接单", ShadowToast.getTextOfLatestToast());
		// Leaving this screen lets the work switch on main be tapped; a new create screen is
		// opened afterwards.
		create.findViewById(R.id.iv_nav_left).performClick();
		AppRun.tapWork(main);
		AppRun.waitUntil(() -> AppRun.locationService().isStartWork());

		create = OrderMenu.open(main, R.id.tv_create_order);
		// Ten digits, one short of 13912345678, is refused.
		tapCreate("1391234567");
		assertEquals("电话号码输入不正确", ShadowToast.getTextOfLatestToast());
		gps(false);
		tapCreate("13912345678");
		// With GPS off the valid mobile gets a dialog instead of a toast, and cancel closes it
		// without creating an order.
		AppRun.dialog("您还没有打开GPS定位，不打开GPS定位无法开始工作").findViewById(R.id.btn_cancel).performClick();
		gps(true);
		tapCreate("13912345678");
		assertEquals("客户地址不能为空", ShadowToast.getTextOfLatestToast());

		OrderMenu.pickAddress(create, R.id.et_client_address, 0);
		tapCreate("13912345678");
		assertEquals(DriverDaoweiActivity.class, AppRun.next().getClass());
		JSONObject order = JSONObject.parseObject(SpUtils.loadString("customerInfo", ""));
		assertEquals("PA3001", order.getString("ordCode"));
		// fromLonLat puts longitude first with the numbers as given, while fromStreet puts
		// latitude first with six decimals; both come from the fix 39.9152, 116.4040.
		assertEquals("116.404,39.9152", order.getString("fromLonLat"));
		assertEquals("39.915200,116.404000", order.getString("fromStreet"));
		// Ordinary orders use curOrdStatus; the business tests read curOrdStatusSw.
		assertEquals(1, SpUtils.loadInt("curOrdStatus", 0));
	}

	@Test
	public void aBusinessOrderNeedsAFutureTimeAndEndsItsHoursLater() {
		create = OrderMenu.open(OrderMenu.business(true), R.id.tv_create_order);
		assertFalse(create.findViewById(R.id.rl_ordertype_select).isShown());
		// the dialog opens at the current hour, :00, which has passed
		OrderMenu.pickTime(create, R.id.tv_appointment_date, 0, now("H"), 0);
		// The refusal comes when the time is picked, before any create tap.
		assertEquals("请选择正确的预约时间！", ShadowToast.getTextOfLatestToast());
		// the dialog offers today only; its last minute is still to come
		OrderMenu.pickTime(create, R.id.tv_appointment_date, 0, 23, 59);
		// After four adds the add button is disabled, and five reduces then leave 3, so the count
		// is held at both ends.
		for (int i = 0; i < 4; i++) {
			create.findViewById(R.id.tv_add).performClick();
		}
		assertFalse(create.findViewById(R.id.tv_add).isEnabled());
		for (int i = 0; i < 5; i++) {
			create.findViewById(R.id.tv_reduce).performClick();
		}
		assertEquals("3", ((TextView) create.findViewById(R.id.et_times)).getText().toString());
		OrderMenu.pickAddress(create, R.id.et_address, 0);
		tapCreate("13912345678");

		AppointRecievedActivity received = AppRun.next();
		ReserveList booked = (ReserveList) received.getIntent().getSerializableExtra("reserveList");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals("BZ3001", booked.getOrdCode());
		assertEquals(today + " 23:59:00", booked.getReserveTime());
		// 23:59 plus the 3 hours in et_times gives 02:59, so the end moves to the next day.
		assertEquals(tomorrow + " 02:59:00", booked.getReserveEndTime());
		assertEquals("39.915200,116.404000", booked.getOrdReserveAdress());
		assertEquals(1, SpUtils.loadInt("curOrdStatusSw", 0));
		assertTrue(create.isFinishing());
	}

	private void tapCreate(String mobile) {
		((EditText) create.findViewById(R.id.et_mobile)).setText(mobile);
		create.findViewById(R.id.btn_create).performClick();
	}

	private static void gps(boolean on) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Toggling the GPS provider on the shadow LocationManager switches the create tap between
		// the GPS dialog and going on.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private static int now(String field) {
		// Formats now with the pattern and parses the result; for example, "H" at 14:05 gives 14.
		return Integer.parseInt(new SimpleDateFormat(field).format(new Date()));
	}
}
