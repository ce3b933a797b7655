/*
 * Checks the plate step of a declared order: resumed at status 5, a bad plate is refused on the
 * screen or by the backend, and a good one moves the order on and clears the saved order state.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class ExtraFeeInfoActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
		// A static field keeps its value between tests in the same class loader, so it is cleared
		// before each.
		FeeDetailActivity.orderCode = null;
	}

	private static void submit(ExtraFeeInfoActivity extra, String plate) {
		((EditText) extra.findViewById(R.id.et_car_num)).setText(plate);
		extra.findViewById(R.id.btn_finish).performClick();
	}

	@Test
	public void thePlateIsRequiredAndChecked() {
		// a declared order resumed at start: the plate is still to be given
		ExtraFeeInfoActivity extra = OrderRun.resumeAt("PA1002", 5);
		submit(extra, " ");
		assertEquals("请输入正确的车牌号！", ShadowToast.getTextOfLatestToast());
		// A plate this long fails the local check just as a blank one does.
		submit(extra, "京A123456789012345678");
		assertEquals("请输入正确的车牌号！", ShadowToast.getTextOfLatestToast());
		submit(extra, "京A1");
		// This short plate passes the local check but the backend refuses it, so the screen stays
		// open and the order stays at 5.
		AppRun.waitUntil(() -> "报单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(extra.isFinishing());
		assertEquals(5, order("PA1002").getIntValue("status"));

		submit(extra, "京B54321");
		AppRun.waitUntil(extra::isFinishing);
		assertEquals(6, order("PA1002").getIntValue("status"));
		assertEquals("京B54321", order("PA1002").getString("userPlateNum"));
		assertEquals("", SpUtils.loadString("customerInfo", null));
		// The default of true makes a false result prove the flag was written.
		assertFalse(SpUtils.loadBoolean("noFinishBaodan", true));
	}
}
