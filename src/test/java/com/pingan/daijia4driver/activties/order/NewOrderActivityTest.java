/*
 * Follows a normal order from the dispatch push through accept, arrival, start, metering, the fee
 * screen and the plate entry, checking each screen, what is spoken and the order's status on the
 * backend. The other tests cover an offer refused by hand, left for 30 seconds, cancelled by the
 * customer or taken by another driver. Each dispatch uses a fresh msgId, and OrderRun.working()
 * logs driver 1001 in and puts him to work before any offer is pushed.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static com.pingan.daijia4driver.activties.order.OrderRun.spoken;
import static com.pingan.daijia4driver.activties.order.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.PriceUtils;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class NewOrderActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
		FeeDetailActivity.details = null;
		// The sound resource gets a registered length of 1000 ms with no preparation delay, so the
		// shadow player can play it to the end when the plate is submitted.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pingan.daijia4driver/" + R.raw.dyds),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void anOrderRunsFromThePushToTheSupplementaryInfo() {
		OrderRun.working();
		OrderRun.dispatch("m1", "PA1001", 0);
		Activity offer = AppRun.next();
		assertEquals(NewOrderActivity.class, offer.getClass());
		assertEquals("生活代驾", text(offer, R.id.tv_service_type_content));
		assertTrue(spoken().contains("收到新订单，请尽快接单，30秒后将会自动拒单！"));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration lasts 30000 ms, the same 30 s after which the offer refuses itself.
		assertEquals(30000, shadowOf(vibrator).getMilliseconds());

		offer.findViewById(R.id.btn_submit).performClick();
		Activity daowei = AppRun.next();
		assertEquals(DriverDaoweiActivity.class, daowei.getClass());
		assertEquals("1001", order("PA1001").getString("driverCode"));
		assertEquals("VIP(先生) ", text(daowei, R.id.tv_client_name));
		assertTrue(spoken().contains("接单成功，请尽快前往客户所在地点。"));

		daowei.findViewById(R.id.btn_ready).performClick();
		Activity arrival = AppRun.next();
		assertEquals(DriverArrivalActivity.class, arrival.getClass());
		assertEquals(2, order("PA1001").getIntValue("status"));
		assertTrue(spoken().contains("开车前检查车辆，如有划痕向客户指出.点击拍照，当........."));

		arrival.findViewById(R.id.btn_start).performClick();
		ok();
		Activity driving = AppRun.next();
		assertEquals(DriveringActivity.class, driving.getClass());
		assertTrue(spoken().contains("开始驾驶"));
		// 140 fixes give 139 steps of about 41.1 m, 5719 m, shown as 5.72.
		OrderRun.drive(39.9141, 116.4150, 140);
		AppRun.waitUntil(() -> text(driving, R.id.tv_total_km).equals("5.72"));
		// 5.72 km: the start price of the hour and one started kilometre past 5 at 2
		int mileage = PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 1f, System.currentTimeMillis(), 0, false) + 2;
		assertEquals(mileage + "", text(driving, R.id.tv_total_km_fee));

		driving.findViewById(R.id.btn_finish).performClick();
		ok();
		Activity fee = AppRun.next();
		assertEquals(FeeDetailActivity.class, fee.getClass());
		assertEquals("5.72", order("PA1001").getString("totalKm"));
		assertEquals(mileage + "元", text(fee, R.id.tv_total_fee));

		// A payment push (type 3, status 5) with payMoney "30"; the tip shows it formatted as
		// 30.0.
		AppRun.push("{\"type\":3,\"content\":{\"status\":\"5\",\"ordCode\":\"PA1001\",\"payMoney\":\"30\",\"payType\":\"3\"}}");
		assertEquals("客户已使用余额支付30.0元，请注意查收。", text(fee, R.id.tv_message_tip));
		assertTrue(spoken().contains("客户已使用余额支付30.0元，请注意查收。"));

		// Without cash ticked, finishing goes straight to the plate screen with no dialog to
		// confirm.
		fee.findViewById(R.id.btn_finish).performClick();
		Activity extra = AppRun.next();
		assertEquals(ExtraFeeInfoActivity.class, extra.getClass());
		assertEquals(5, order("PA1001").getIntValue("status"));
		((EditText) extra.findViewById(R.id.et_car_num)).setText("京a12345");
		ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		// The listener keeps the shadow of the player created on submit, so its state can be
		// checked after the screen closes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		extra.findViewById(R.id.btn_finish).performClick();
		AppRun.waitUntil(extra::isFinishing);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, sound[0].getState());
		assertEquals(6, order("PA1001").getIntValue("status"));
		// The plate typed with a lower-case letter is stored upper-cased.
		assertEquals("京A12345", order("PA1001").getString("userPlateNum"));
		assertEquals("", SpUtils.loadString("customerInfo", null));
		// After declaring, the saved customer details are emptied and the saved order status is
		// back to 0.
		assertEquals(0, SpUtils.loadInt("curOrdStatus", -1));
	}

	@Test
	public void anOfferNotTakenIsRefusedOrClosed() {
		OrderRun.working();
		OrderRun.dispatch("m1", "PA1001", 0);
		Activity offer = AppRun.next();
		offer.findViewById(R.id.tv_nav_right).performClick();
		ok();
		AppRun.waitUntil(offer::isFinishing);
		assertEquals("拒单成功", ShadowToast.getTextOfLatestToast());

		OrderRun.dispatch("m2", "PA1002", 0);
		Activity timedOut = AppRun.next();
		// Advancing the main looper by 30 s with no tap lets the offer refuse itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(ShadowToast.showedToast("您已经拒绝了订单"));
		AppRun.waitUntil(timedOut::isFinishing);
		// Both the tapped refusal and the timed-out one record driver 1001 on the backend.
		assertEquals("[\"1001\"]", order("PA1001").getString("refusedBy"));
		assertEquals("[\"1001\"]", order("PA1002").getString("refusedBy"));

		OrderRun.dispatch("m3", "PA1002", 0);
		Activity cancelled = AppRun.next();
		// The cancel push (status 7) closes the open offer at once and leaves the order at -1 on
		// the backend.
		OrderRun.customerCancels("m4", "PA1002");
		assertTrue(cancelled.isFinishing());
		assertEquals("用户已经取消订单", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, order("PA1002").getIntValue("status"));
	}

	@Test
	public void anOfferTakenByAnotherDriverCloses() {
		OrderRun.working();
		OrderRun.dispatch("m1", "PA1001", 0);
		Activity offer = AppRun.next();
		// Status 8 in a type 1 push for the offered order closes the offer with a toast.
		AppRun.push("{\"type\":1,\"content\":{\"msgId\":\"m2\",\"status\":8,\"ordCode\":\"PA1001\",\"orderType\":\"0\"}}");
		assertTrue(ShadowToast.showedToast("其他司机取消订单了"));
		assertTrue(offer.isFinishing());
	}
}
