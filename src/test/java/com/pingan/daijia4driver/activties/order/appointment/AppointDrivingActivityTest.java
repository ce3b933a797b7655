package com.pingan.daijia4driver.activties.order.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.SpUtils;

/** The remaining time, the overtime and its fee, and the reminder before the booked time ends. */
@RunWith(RobolectricTestRunner.class)
public class AppointDrivingActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void overtimeIsBilledPerStartedHourAfterFiveFreeMinutesWithTheNightSurcharge() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// The device's clock reads 07:00. BZ2115 was booked 4 h from 6 h 8 min ago and started
			// 10 min late, so it is billed from 5 min after the booking: 123 min over, 2 started hours
			// after the 5 free minutes, the first from 05:02 (night), the second from 06:02 (day).
			long day = 24 * 3600000L;
			long offset = Math.floorMod(7 * 3600000L - System.currentTimeMillis() % day, day);
			TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "07:00"));
			AppRun.fresh();
			Business.tap(Business.list(true), "BZ2115");
			AppointDrivingActivity driving = AppRun.next();
			// the order read (its service fee shown), then the next tick
			AppRun.waitUntil(() -> "160".equals(Business.text(driving, R.id.tv_service_fee_c)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("140", Business.text(driving, R.id.tv_over_fee_c));
			assertEquals("300", Business.text(driving, R.id.tv_total_fee));
			assertEquals("00:00:00", Business.text(driving, R.id.tv_service_time_c));
			assertTrue(Business.text(driving, R.id.tv_over_time_c).startsWith("02:0"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void theDriverIsRemindedWithTwentyOneMinutesLeft() {
		// BZ2122 started 214 min into its 4 hours: 26 min are left
		Business.tap(Business.list(true), "BZ2122");
		AppointDrivingActivity driving = AppRun.next();
		AppRun.waitUntil(() -> Business.text(driving, R.id.tv_service_time_c).startsWith("00:2"));
		String reminder = RuntimeEnvironment.getApplication().getString(R.string.message_tip_dist_finish_tts_sw);
		assertEquals(View.GONE, driving.findViewById(R.id.tv_notification).getVisibility());
		for (int i = 0; i < 400 && !Business.spoken().contains(reminder); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("00:20:59", Business.text(driving, R.id.tv_service_time_c));
		assertEquals(View.VISIBLE, driving.findViewById(R.id.tv_notification).getVisibility());
		assertNotNull(Business.dialog(reminder));
	}

	@Test
	public void aDriveStartedRightAtTheBookedTimeIsBilledFromThen() {
		AppRun.locationService();
		long now = System.currentTimeMillis();
		AppointDrivingActivity driving = restored(now - 60000, now - 60000);
		AppRun.waitUntil(() -> "160".equals(Business.text(driving, R.id.tv_service_fee_c)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Business.text(driving, R.id.tv_service_time_c).startsWith("03:5"));
		assertEquals("160", Business.text(driving, R.id.tv_total_fee));
	}

	@Test
	public void aDriveOpenedBeforeTheLocationServiceRunsIsFinished() {
		long now = System.currentTimeMillis();
		AppointDrivingActivity driving = restored(now - 120000, now - 60000);
		AppRun.waitUntil(() -> "160".equals(Business.text(driving, R.id.tv_total_fee)));
		AppRun.fix(39.9100, 116.4000);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		driving.findViewById(R.id.btn_finish).performClick();
		Business.press("代驾服务结束！", R.id.btn_ok);
		assertEquals(AppointFeeDetailActivity.class, AppRun.next().getClass());
		assertEquals(4, Business.order("BZ2122").getIntValue("status"));
	}

	/** BZ2122's driving screen as the system restores it after the app's process ended. */
	private static AppointDrivingActivity restored(long booked, long started) {
		SpUtils.saveString("key_driver_code", "1011");
		SpUtils.saveString("sw_service_appoint_fee", "160");
		SpUtils.saveLong("sw_service_appoint_start_drive_time", booked);
		SpUtils.saveLong("sw_service_start_drive_time", started);
		SpUtils.saveString("orderInfo", "{\"ordCode\":\"BZ2122\",\"clientId\":\"cust-b22\",\"ordSource\":\"1\",\"reserveTimeLong\":\"4.0\"}");
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AppointDrivingActivity.class));
	}
}
