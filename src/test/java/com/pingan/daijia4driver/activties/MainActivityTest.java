/*
 * Tests the main screen's tab bar, unread dots, Back handling, must-read announcements and push
 * client-id binding. The backend is reached over HTTP at the driver.server system property, and
 * read directly through the Backend object kept in the system properties. The static isExit flag
 * is reset by reflection before and after every test, since a static survives across the tests of
 * a class. The helpers find the bottom bar, find a showing dialog by its exact message, post JSON
 * to the server and look up a driver's row in the backend's db map.
 */
package com.pingan.daijia4driver.activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.message.AnnouncementActivity;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
		// Clears any isExit left set, so the first Back in a test gets the second-press toast.
		exiting(false);
	}

	@After
	public void tearDown() throws Exception {
		// a second Back within 2 s ends the process: no later test may find the flag set
		exiting(false);
	}

	/**
	 * isExit is static, so it is set with a null owner.
	 */
	private static void exiting(boolean value) throws Exception {
		Field isExit = MainActivity.class.getDeclaredField("isExit");
		isExit.setAccessible(true);
		isExit.set(null, value);
	}

	/** The bottom bar (the pager's pages hold views with the same ids). */
	private static ViewGroup nav(MainActivity main) {
		// id_main is the ViewPager; its parent's second child is taken as the bottom bar, so a
		// reordering of that layout breaks every tab lookup below.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1);
	}

	/**
	 * Matches the message exactly and only among showing dialogs; returns null when none matches,
	 * which the waits poll on.
	 */
	private static Dialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(R.id.tv_dialog_message);
			if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	private static JSONObject post(String path, String body) throws IOException {
		// setDoOutput makes HttpURLConnection send a POST; reading the reply throws IOException on
		// an HTTP error status, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("driver.server") + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void tabsSwitchTheirPagesAndTheRedDotsFollowTheUnreadFlags() {
		SpUtils.saveBoolean("feedbackIsRead", true);
		MainActivity main = AppRun.mainAs("1001", "123456");
		ViewGroup nav = nav(main);
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_main);
		int[] tabs = {R.id.rb_map, R.id.rb_message, R.id.rb_mine, R.id.rb_more, R.id.rb_workbench};
		// Each tab id maps to the pager item at the same index, so workbench is page 0 and map is
		// page 1.
		int[] pages = {1, 2, 3, 4, 0};
		for (int i = 0; i < tabs.length; i++) {
			nav.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], pager.getCurrentItem());
		}
		View messageDot = nav.findViewById(R.id.message_circle_read);
		View historyDot = nav.findViewById(R.id.history_circle_read);
		// The message dot starts visible and the history dot hidden, even though feedbackIsRead
		// was saved as true.
		assertEquals(View.VISIBLE, messageDot.getVisibility());
		assertEquals(View.GONE, historyDot.getVisibility());
		// A bare nomessage broadcast clears the message dot; with isRead set to 2 it instead
		// raises the history dot and stores history as true.
		main.sendBroadcast(new Intent("nomessage"));
		AppRun.waitUntil(() -> messageDot.getVisibility() == View.GONE);
		Intent unread = new Intent("nomessage");
		Bundle bundle = new Bundle();
		bundle.putString("isRead", "2");
		unread.putExtras(bundle);
		main.sendBroadcast(unread);
		AppRun.waitUntil(() -> historyDot.getVisibility() == View.VISIBLE);
		assertEquals(true, SpUtils.loadBoolean("history", false));
	}

	@Test
	public void backIsRefusedWhileWorkingAndAsksForASecondPressOtherwise() throws Exception {
		MainActivity main = AppRun.mainAs("1001", "123456");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first Back while idle asks for a second press and sets isExit, which is cleared so
		// the later presses cannot end the process.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		exiting(false);
		AppRun.fix(39.9152, 116.4040);
		Button work = (Button) main.findViewById(R.id.btn_start);
		// Waits for the fix to reach the location service before tapping the work button.
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		AppRun.tapWork(main);
		AppRun.waitUntil(() -> "结束工作".equals(work.getText().toString()));
		main.dispatchKeyEvent(back);
		assertEquals("结束工作后再退出应用", ShadowToast.getTextOfLatestToast());
		// The toast is reset so the next check proves a second, new toast was shown.
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertEquals("结束工作后再退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void mustReadAnnouncementsAreShownOneByOneUntilRead() throws Exception {
		MainActivity main = AppRun.mainAs("1090", "909090");
		// Driver 1090 has two unread must-read announcements on the server, counted in the dialog.
		AppRun.waitUntil(() -> dialog("您有2条必读公告，请注意查收") != null);
		dialog("您有2条必读公告，请注意查收").findViewById(R.id.btn_ok).performClick();
		Intent[] opened = new Intent[1];
		// The assignment inside the lambda keeps the started Intent; the application shadow
		// records starts from any context.
		AppRun.waitUntil(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("390", opened[0].getStringExtra("sid"));
		AnnouncementActivity notice = AppRun.start(opened[0]);
		assertEquals("余额提醒规则", ((TextView) notice.findViewById(R.id.tv_nav_title)).getText().toString());
		Button read = (Button) notice.findViewById(R.id.btn_isRead);
		// the button opens after a 10 s countdown
		try {
			// The wait is tried twice, so the countdown gets two of waitUntil's windows to finish.
			AppRun.waitUntil(() -> "我已阅读".equals(read.getText().toString()));
		} catch (AssertionError notYet) {
			AppRun.waitUntil(() -> "我已阅读".equals(read.getText().toString()));
		}
		read.performClick();
		AppRun.waitUntil(() -> "公告标记为已读！".equals(ShadowToast.getTextOfLatestToast()));
		// Once 390 is marked read, only sid 391 remains in the server's push log for this driver.
		assertEquals("[391]", post("message/get_pushlog_sid", "{\"driverCode\":\"1090\"}").getString("longList"));
		notice.findViewById(R.id.ll_left_panel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		// The detail's result is delivered to MainActivity by hand, with the original Intent as
		// the request, after which the one remaining announcement is announced.
		shadowOf(main).receiveResult(opened[0], shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		AppRun.waitUntil(() -> dialog("您有1条必读公告，请注意查收") != null);
	}

	@Test
	public void theClientIdIsBoundUntilTheStandInAcceptsIt() throws Exception {
		MainActivity main = AppRun.mainAs("1001", "123456");
		String clientId = PushManager.getInstance().getClientid(main);
		// Polls the backend's driver row until it holds the client id the push SDK reported.
		AppRun.waitUntil(() -> clientId.equals(standInDriver("1001").get("clientId")));
		Field timer = MainActivity.class.getDeclaredField("bunleClientIdTimer");
		timer.setAccessible(true);
		MyTimer binding = (MyTimer) timer.get(main);
		// The binding timer must stop once the id is stored.
		AppRun.waitUntil(() -> !binding.isRunnig());
	}

	/** The stand-in's row of this driver (the stand-in runs in another class loader). */
	private static Map<?, ?> standInDriver(String code) {
		// Reads the backend's private db map by reflection, scans its drivers list for the row
		// whose driverCode matches, and fails with AssertionError on a reflection error or when no
		// row matches.
		try {
			Object backend = System.getProperties().get(Backend.class.getName());
			Field db = backend.getClass().getDeclaredField("db");
			db.setAccessible(true);
			for (Object row : (List<?>) ((Map<?, ?>) db.get(backend)).get("drivers")) {
				if (code.equals(((Map<?, ?>) row).get("driverCode"))) {
					return (Map<?, ?>) row;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no driver " + code);
	}
}
