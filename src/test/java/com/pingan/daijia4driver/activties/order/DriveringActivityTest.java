package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static com.pingan.daijia4driver.activties.order.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.PriceUtils;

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
		OrderRun.drive(39.9141, 116.4150, 60);
		AppRun.waitUntil(() -> text(driving, R.id.tv_total_km).equals("2.43"));

		driving.findViewById(R.id.btn_wait).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		driving.findViewById(R.id.btn_resume_drivering).performClick();
		assertEquals("11", text(driving, R.id.tv_wait_time));
		assertEquals("2", text(driving, R.id.tv_wait_time_fee));

		// the app started again: the main screen resumes the order in its state, driving
		DriveringActivity resumed = OrderRun.restart();
		OrderRun.drive(39.9141 + 60 * 0.00037, 116.4150, 40);
		AppRun.waitUntil(() -> text(resumed, R.id.tv_total_km).equals("4.07"));
		assertEquals("11", text(resumed, R.id.tv_wait_time));

		resumed.findViewById(R.id.btn_finish).performClick();
		ok();
		AppRun.next();
		JSONObject posted = order("PA1001");
		int start = PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 1f, System.currentTimeMillis(), 0, false);
		assertEquals("4.07", posted.getString("totalKm"));
		assertEquals(start, posted.getIntValue("mileageFee"));
		assertEquals(2, posted.getIntValue("waitFee"));
		assertEquals(660, posted.getIntValue("waitTimeSum"));
		assertEquals(start + 2, posted.getIntValue("ordAmount"));
	}
}
