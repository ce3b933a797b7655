/*
 * Tests the workbench tab. It covers starting and ending work through its button, with the online
 * timer, foreground notification, speech and the driver's presence in the backend's nearby-drivers
 * list. It also covers refusal without a location, without GPS and for a blocked driver, the
 * balance figures and the low-balance handling, the order menu, and how a cancelled start, a
 * closed app or a stopped activity affect the timer and the shift. mainAs logs in and keeps the
 * WorkBenchFragment's view in page, which text and menu read. The backend address comes from the
 * driver.server system property.
 */
package com.pingan.daijia4driver.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.personal.RechargeActivity;
import com.pingan.daijia4driver.activties.workbench.AppointOrderActivity;
import com.pingan.daijia4driver.activties.workbench.BuDanActivity;
import com.pingan.daijia4driver.activties.workbench.CreateOrderActivity;
import com.pingan.daijia4driver.activties.workbench.OrderCenterActivity;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class WorkBenchFragmentTest {

	private MainActivity main;
	private View page;

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	private void mainAs(String code, String password) {
		main = AppRun.mainAs(code, password);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// If several WorkBenchFragments were attached, the last one's view would be kept.
			if (f instanceof WorkBenchFragment) {
				page = f.getView();
			}
		}
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A GPS fix, waited for until the location service holds it. */
	private static void located() {
		AppRun.fix(39.9152, 116.4040);
		// Waits until the service holds the location, because the work button refuses to start
		// without one.
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
	}

	private void tapWork(String expected) {
		AppRun.tapWork(main);
		// The button text flips between 开始工作 and 结束工作 only once the start or stop has been
		// answered, so the wait covers the round trip.
		AppRun.waitUntil(() -> expected.equals(text(R.id.btn_start)));
	}

	private static String spoken() {
		// Reads from the last TextToSpeech instance created, so speech through an earlier instance
		// would not be seen.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** Whether the stand-in lists the driver among the working drivers near the fix. */
	private static boolean workingOnStandIn(String code) throws IOException {
		// The path is appended directly, so driver.server must end with a slash; the posted point
		// is the same one located feeds, longitude first.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("driver.server") + "driver/position").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("{\"fromLonLat\":\"116.4040,39.9152\"}".getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A substring test on the raw reply is enough because each driver appears with its own
		// driverCode field.
		return reply.contains("\"driverCode\":\"" + code + "\"");
	}

	@Test
	public void startAndStopWorkTurnTheButtonTimerNotificationAndSpeech() throws IOException {
		mainAs("1001", "123456");
		located();
		tapWork("结束工作");
		AppRun.waitUntil(() -> "01:00:01".equals(text(R.id.tv_online_time)));
		LocationService service = AppRun.locationService();
		assertEquals("平安代驾司机端正在运行",
				String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("开始工作", spoken());
		assertTrue(workingOnStandIn("1001"));
		// The start time is stored nonzero while working and reset to 0 on stop.
		assertTrue(SpUtils.loadLong("key_online_time_start", 0) != 0);

		tapWork("开始工作");
		assertEquals("结束工作", spoken());
		// Ending work takes the location service out of the foreground.
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(0, SpUtils.loadLong("key_online_time_start", 0));
		assertFalse(workingOnStandIn("1001"));
	}

	@Test
	public void startIsRefusedWithoutAFixWithoutGpsAndForABlockedDriver() throws IOException {
		// Driver 1005's first tap comes before any location and is refused by a toast.
		mainAs("1005", "555555");
		AppRun.tapWork(main);
		assertEquals("获取了定位才能开始或结束工作", ShadowToast.getTextOfLatestToast());

		located();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With a location but GPS disabled, a dialog asks for GPS, and cancelling it leaves work
		// unstarted.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppRun.tapWork(main);
		Dialog gps = ShadowDialog.getLatestDialog();
		assertEquals("您还没有打开GPS定位，不打开GPS定位无法开始工作",
				((TextView) gps.findViewById(R.id.tv_dialog_message)).getText().toString());
		gps.findViewById(R.id.btn_cancel).performClick();

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppRun.tapWork(main);
		// With GPS on, the server refuses driver 1005; the button stays on start and he never
		// appears among working drivers.
		AppRun.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您的账号已被屏蔽，请您在"));
		assertEquals("开始工作", text(R.id.btn_start));
		assertFalse(workingOnStandIn("1005"));
	}

	@Test
	public void theFiguresComeFromTheStandInAndTheAddressFromTheFix() {
		mainAs("1001", "123456");
		// For 1001 the info fee is 520.5, income 59.0 and orders 1, shown in orange with the
		// recharge link hidden.
		AppRun.waitUntil(() -> "520.5".equals(text(R.id.tv_infofee)));
		assertEquals("59.0", text(R.id.tv_today_income));
		assertEquals("1", text(R.id.tv_today_order_count));
		assertEquals(main.getResources().getColor(R.color.text_orange), ((TextView) page.findViewById(R.id.tv_infofee)).getCurrentTextColor());
		assertEquals(View.GONE, page.findViewById(R.id.tv_chongzhi).getVisibility());
		located();
		// The address field shows latitude and longitude with six decimals each, and App.myAddr
		// holds the same text.
		AppRun.waitUntil(() -> "39.915200,116.404000".equals(text(R.id.tv_address)));
		assertEquals("39.915200,116.404000", App.myAddr);
		assertEquals("定位正常", text(R.id.tv_locate_state));
	}

	@Test
	public void aBusinessDriverBelow200IsToldToRechargeAndStopped() throws IOException {
		// Driver 1090 has 150.0: the toast asks for a recharge, the fee turns gray and the
		// recharge link shows, yet work can still be started.
		mainAs("1090", "909090");
		AppRun.waitUntil(() -> "150.0".equals(text(R.id.tv_infofee)));
		assertEquals("您的余额不足，无法正常工作，请尽快充值", ShadowToast.getTextOfLatestToast());
		assertEquals(main.getResources().getColor(R.color.textview_gray), ((TextView) page.findViewById(R.id.tv_infofee)).getCurrentTextColor());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_chongzhi).getVisibility());
		located();
		tapWork("结束工作");
		assertTrue(workingOnStandIn("1090"));
		// the figures are asked for again when the tab is shown again
		ViewGroup nav = (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1);
		// Leaving and returning to the tab requests the figures again, and the low balance then
		// ends the shift: the button returns to start and 1090 leaves the list.
		nav.findViewById(R.id.rb_more).performClick();
		nav.findViewById(R.id.rb_workbench).performClick();
		AppRun.waitUntil(() -> "开始工作".equals(text(R.id.btn_start)));
		assertFalse(workingOnStandIn("1090"));
		page.findViewById(R.id.tv_chongzhi).performClick();
		assertEquals(RechargeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the title bar's order menu and taps one entry; answers the screen it started. */
	private String menu(int entry) {
		page.findViewById(R.id.tv_nav_right).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Returns null when the entry is hidden, so a hidden appointment entry can be asserted as
		// null.
		if (menu.findViewById(entry).getVisibility() != View.VISIBLE) {
			return null;
		}
		menu.findViewById(entry).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theOrderMenuOpensEachScreenAndAppointmentsOnlyForBusinessDrivers() {
		mainAs("1001", "123456");
		assertEquals(OrderCenterActivity.class.getName(), menu(R.id.tv_ordercenter));
		assertEquals(BuDanActivity.class.getName(), menu(R.id.tv_budan));
		assertEquals(CreateOrderActivity.class.getName(), menu(R.id.tv_create_order));
		// Driver 1001 has no appointment entry, while 1003 below does.
		assertEquals(null, menu(R.id.tv_in_appointment));

		// A second fresh start and login within one test, this time as driver 1003.
		AppRun.fresh();
		mainAs("1003", "333333");
		assertNotNull(page);
		assertEquals(AppointOrderActivity.class.getName(), menu(R.id.tv_in_appointment));
	}

	@Test
	public void aLowBalanceOnARestoredShiftWithoutAFixIsNoNetworkError() {
		// A saved start time restores a running shift at login; with a low balance and no
		// location, the balance toast is the latest one and the button stays on end.
		SpUtils.saveLong("key_online_time_start", System.currentTimeMillis());
		mainAs("1090", "909090");
		AppRun.waitUntil(() -> "150.0".equals(text(R.id.tv_infofee)));
		assertEquals("您的余额不足，无法正常工作，请尽快充值", ShadowToast.getTextOfLatestToast());
		assertEquals("结束工作", text(R.id.btn_start));
	}

	@Test
	public void aStartLeftAtTheGpsDialogRunsNoTimerOnReturn() {
		mainAs("1001", "123456");
		located();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppRun.tapWork(main);
		// Cancelling the GPS dialog and then stopping and starting the activity must leave the
		// timer at 00:00:00 two seconds later.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:00", text(R.id.tv_online_time));
	}

	@Test
	public void closingTheAppDuringAShiftStopsTheOnlineTimer() {
		mainAs("1001", "123456");
		located();
		tapWork("结束工作");
		// After closeAll the timer text must stay the same across two seconds of looper time.
		AppRun.closeAll();
		String shown = text(R.id.tv_online_time);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(shown, text(R.id.tv_online_time));
	}

	@Test
	public void aStartAnsweredWhileTheAppIsAwayStillOpensTheShift() {
		mainAs("1001", "123456");
		located();
		AppRun.tapWork(main);
		// The activity stops right after the tap, yet the start answer still flips the button and
		// stores a nonzero start time.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		AppRun.waitUntil(() -> "结束工作".equals(text(R.id.btn_start)));
		assertTrue(SpUtils.loadLong("key_online_time_start", 0) != 0);
	}
}
