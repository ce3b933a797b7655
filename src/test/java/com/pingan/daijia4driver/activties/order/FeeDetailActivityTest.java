/*
 * Checks the fee screen of a normal order resumed at status 4, where the backend already holds a
 * fare of 40. Payment pushes update the shown amounts, a short customer account makes the app
 * recompute and keep the order undeclared, paying in cash declares it, and a refresh loads fees
 * recomputed on the backend.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static com.pingan.daijia4driver.activties.order.OrderRun.spoken;
import static com.pingan.daijia4driver.activties.order.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;

@RunWith(RobolectricTestRunner.class)
public class FeeDetailActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
		// details is static and read by the second test, so it is reset before each.
		FeeDetailActivity.details = null;
	}

	@Test
	public void aShortAccountIsRecomputedAndTheRestPaidInCash() {
		// PA1004's customer has 20 in his account; the fare is 40
		FeeDetailActivity fee = OrderRun.resumeAt("PA1004", 4);
		assertEquals("40", text(fee, R.id.tv_total_pay));
		assertEquals(View.VISIBLE, fee.findViewById(R.id.rl_pay_cash).getVisibility());
		// A type 3 push changes the shown amounts at once, with no request made.
		AppRun.push("{\"type\":3,\"content\":{\"status\":\"2\",\"ordCode\":\"PA1004\",\"actualAmount\":25,\"payUserAccountMoney\":15}}");
		assertEquals("25", text(fee, R.id.tv_total_pay));
		assertEquals("15元", text(fee, R.id.tv_account_pay_fee));

		fee.findViewById(R.id.btn_finish).performClick();
		AppRun.waitUntil(() -> spoken().contains("客户账户余额不足，应收金额从新计算，请与客户核对。"));
		// After the first finish the backend's answer replaces the pushed figures, both showing
		// 20, and the order is not declared but stays at 4.
		assertEquals("20", text(fee, R.id.tv_total_pay));
		assertEquals("20元", text(fee, R.id.tv_account_pay_fee));
		assertEquals(4, order("PA1004").getIntValue("status"));

		((CheckBox) fee.findViewById(R.id.cb_pay_cush)).setChecked(true);
		fee.findViewById(R.id.btn_finish).performClick();
		assertTrue(spoken().contains("温馨提示：用户使用现金支付，请当面点清后确认报单！"));
		ok();
		assertEquals(ExtraFeeInfoActivity.class, AppRun.next().getClass());
		assertEquals(5, order("PA1004").getIntValue("status"));
		assertEquals("5", order("PA1004").getString("payType"));
	}

	@Test
	public void aRefreshShowsAndDeclaresTheServersNewFees() {
		FeeDetailActivity fee = OrderRun.resumeAt("PA1001", 4);
		assertEquals("40元", text(fee, R.id.tv_total_fee));
		// the fare recomputed on the server
		OrderRun.post("order_manage/driver_complete_driving",
				"{\"ordCode\":\"PA1001\",\"ordAmount\":60,\"mileageFee\":60,\"totalKm\":\"9.00\",\"favourFee\":0}");
		// The backend fare moved to 60 after the screen loaded, so only this refresh can bring it
		// in.
		fee.findViewById(R.id.iv_nav_right).performClick();
		AppRun.waitUntil(() -> text(fee, R.id.tv_total_fee).equals("60元"));
		// The static details must be replaced too, not just the label.
		assertEquals(60, FeeDetailActivity.details.getActualAmount(), 0);
	}
}
