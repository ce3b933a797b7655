/*
 * Runs business orders opened from the order list, where the screen that opens depends on the
 * order: BZ2112 opens the received screen, BZ2114 the arrival screen and BZ2116 the fee detail.
 * One test takes BZ2112 through going in place, driving and the fee screen to the plate entry, and
 * the others open orders already further on and check what the screen then shows. balance()
 * changes a customer's account directly in the backend object's data so that the next request sees
 * it.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.order.ExtraFeeInfoActivity;
import com.pingan.daijia4driver.service.LocationService;

/** In place, business driving and the business fee, one departed order from the list to its declaration. */
@RunWith(RobolectricTestRunner.class)
public class AppointDriverArrivalActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void aDepartedOrderGoesInPlaceIsDrivenAndDeclared() {
		Business.tap(Business.list(true), "BZ2112");
		AppointRecievedActivity received = AppRun.next();
		assertEquals("我已就位", Business.text(received, R.id.btn_ready_sw));
		received.findViewById(R.id.btn_ready_sw).performClick();
		// Going in place needs this confirmation; after it the order is at status 2 on the
		// backend.
		Business.press("确定就位", R.id.btn_ok);

		AppointDriverArrivalActivity arrival = AppRun.next();
		assertEquals("13900002112", Business.text(arrival, R.id.tv_client_phonenum));
		assertEquals("北京市东城区东直门南大街5号", Business.text(arrival, R.id.tv_appoint_address));
		assertEquals(2, Business.order("BZ2112").getIntValue("status"));
		arrival.findViewById(R.id.btn_start).performClick();
		Business.press("已经接到客人，准备开车", R.id.btn_ok);

		AppointDrivingActivity driving = AppRun.next();
		// The drive has just started, so all 4 booked hours remain, nothing is overtime and the
		// total is the service fee of 160.
		AppRun.waitUntil(() -> "160".equals(Business.text(driving, R.id.tv_total_fee)));
		assertEquals("04:00:00", Business.text(driving, R.id.tv_service_time_c));
		assertEquals("0", Business.text(driving, R.id.tv_over_fee_c));
		assertEquals(3, Business.order("BZ2112").getIntValue("status"));
		driving.findViewById(R.id.btn_finish).performClick();
		Business.press("代驾服务结束！", R.id.btn_ok);

		AppointFeeDetailActivity fee = AppRun.next();
		assertEquals("160", Business.text(fee, R.id.tv_total_pay));
		assertEquals("160元", Business.text(fee, R.id.tv_service_fee));
		assertEquals(View.VISIBLE, fee.findViewById(R.id.rl_pay_cash).getVisibility());
		// without cash the customer's empty account cannot pay: the stand-in answers 6001
		fee.findViewById(R.id.btn_finish).performClick();
		AppRun.waitUntil(() -> "客户账户余额不足，请向客户收取现金".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Business.spoken().contains("客户账户余额不足，应收金额从新计算，请与客户核对。"));
		// a payment push for this order
		AppRun.push("{\"type\":3,\"content\":{\"status\":\"5\",\"ordCode\":\"BZ2112\",\"payMoney\":\"100\",\"payType\":\"0\"}}");
		// Of the 160, the pushed payment of 100 leaves 60 to collect, and the tip shows the amount
		// as 100.0.
		assertEquals("客户已使用支付宝支付100.0元，请注意查收。", Business.text(fee, R.id.tv_message_tip));
		assertEquals("60", Business.text(fee, R.id.tv_total_pay));

		((CheckBox) fee.findViewById(R.id.cb_pay_cush)).setChecked(true);
		fee.findViewById(R.id.btn_finish).performClick();
		Business.press("用户使用现金支付，请当面点清后确认报单", R.id.btn_ok);
		ExtraFeeInfoActivity extra = AppRun.next();
		// The plate screen gets orderType 1 in its intent, not the default 0 the read falls back
		// to.
		assertEquals(1, extra.getIntent().getIntExtra("orderType", 0));
		assertEquals(5, Business.order("BZ2112").getIntValue("status"));
	}

	@Test
	public void anOrderInPlaceOpenedFromTheListTracksAndDrives() {
		Business.tap(Business.list(true), "BZ2114");
		AppointDriverArrivalActivity arrival = AppRun.next();
		assertEquals("北京市西城区西单北大街120号", Business.text(arrival, R.id.tv_appoint_address));
		assertEquals(LocationService.DRIVE_TYPE_BUSINESS, AppRun.locationService().driveType);
		arrival.findViewById(R.id.btn_start).performClick();
		Business.press("已经接到客人，准备开车", R.id.btn_ok);
		// booked 10 min ago and started now: billed from 5 min after the booking
		AppointDrivingActivity driving = AppRun.next();
		AppRun.waitUntil(() -> "160".equals(Business.text(driving, R.id.tv_total_fee)));
		// Billing from 5 min after a booking made 10 min ago leaves 4 h less 5 min, about 03:55,
		// hence the prefix.
		assertTrue(Business.text(driving, R.id.tv_service_time_c).startsWith("03:5"));
	}

	@Test
	public void aBillOpenedFromTheListWithoutASavedDetailIsShownInFull() {
		Business.tap(Business.list(true), "BZ2116");
		AppointFeeDetailActivity fee = AppRun.next();
		// The bill is loaded from the backend, so the test waits for the total rather than reading
		// it at once.
		AppRun.waitUntil(() -> "220".equals(Business.text(fee, R.id.tv_total_pay)));
		assertEquals("60元", Business.text(fee, R.id.tv_overtime_fee));
		assertEquals(View.VISIBLE, fee.findViewById(R.id.rl_pay_cash).getVisibility());
	}

	@Test
	public void aShortBalanceLeavesTheRecalculatedAmountForTheNextDeclaration() throws Exception {
		// The balance is set before the list is opened so the backend request made on finishing
		// sees it.
		balance("BZ2116", 100);
		Business.tap(Business.list(true), "BZ2116");
		AppointFeeDetailActivity fee = AppRun.next();
		AppRun.waitUntil(() -> View.VISIBLE == fee.findViewById(R.id.rl_pay_cash).getVisibility());
		fee.findViewById(R.id.btn_finish).performClick();
		// The shown 120 matches the 220 bill less the 100 balance.
		AppRun.waitUntil(() -> "120".equals(Business.text(fee, R.id.tv_total_pay)));
		// what the next declaration sends as the actual amount
		Field actual = AppointFeeDetailActivity.class.getDeclaredField("actualAmount");
		actual.setAccessible(true);
		assertEquals(120, actual.getDouble(fee), 0);
	}

	/** Gives the customer of the order this account balance in the stand-in. */
	@SuppressWarnings("unchecked")
	private static void balance(String ordCode, double amount) throws ReflectiveOperationException {
		// The backend object is looked up in the system properties under its class name; if it is
		// absent the next line throws a NullPointerException.
		Object backend = System.getProperties().get(Backend.class.getName());
		Field db = backend.getClass().getDeclaredField("db");
		db.setAccessible(true);
		// db holds an orders list of maps; the matching order's amount is overwritten in place,
		// and a code that matches no order changes nothing.
		for (Object order : (List<?>) ((Map<?, ?>) db.get(backend)).get("orders")) {
			if (ordCode.equals(((Map<?, ?>) order).get("ordCode"))) {
				((Map<String, Object>) order).put("amount", amount);
			}
		}
	}
}
