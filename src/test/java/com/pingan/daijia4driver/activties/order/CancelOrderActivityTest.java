/*
 * Follows a driver cancelling order PA1001 from the arrival screen that OrderRun.inPlace opens.
 * Cancelling is refused until the customer has been phoned from the phone icon. After that the
 * cancel screen opens for a result and, with the other-reason option, requires typed text. On
 * success the order's status and remark, the stored current-order status and the scan interval are
 * checked. The cancel screen's result is then delivered to the arrival screen, which must finish.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void anOrderIsCancelledWithAReasonOnlyAfterCallingTheCustomer() {
		DriverArrivalActivity arrival = OrderRun.inPlace("PA1001", 0);
		arrival.findViewById(R.id.tv_nav_right).performClick();
		assertEquals("请与客户联系之后方可取消订单", ShadowToast.getTextOfLatestToast());
		// No activity starts while the customer has not been called.
		assertNull(shadowOf(arrival).getNextStartedActivity());

		arrival.findViewById(R.id.iv_phone_sign).performClick();
		ok();
		assertEquals("tel:13911112222", shadowOf(arrival).getNextStartedActivity().getDataString());
		arrival.findViewById(R.id.tv_nav_right).performClick();
		// peek leaves the intent queued so AppRun.next() can still start it; the intent is kept to
		// answer the request later.
		Intent asked = shadowOf(arrival).peekNextStartedActivityForResult().intent;
		CancelOrderActivity cancel = AppRun.next();
		cancel.findViewById(R.id.rb_reaseon_of_other).performClick();
		cancel.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
		((EditText) cancel.findViewById(R.id.et_cancel_reason)).setText("车辆故障");
		cancel.findViewById(R.id.btn_submit).performClick();
		AppRun.waitUntil(cancel::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// The order record has status 0 and carries the typed reason as its remark.
		assertEquals(0, order("PA1001").getIntValue("status"));
		assertEquals("车辆故障", order("PA1001").getString("cancelOrderRemarks"));
		assertEquals(0, SpUtils.loadInt("curOrdStatus", -1));
		// The scan interval goes to 60000, the same value as after a customer's cancellation.
		assertEquals(60000, OrderRun.scanInterval());

		// Delivering only the cancel screen's result code, with no data intent, is enough for the
		// arrival screen to close.
		shadowOf(arrival).receiveResult(asked, shadowOf(cancel).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertTrue(arrival.isFinishing());
	}
}
