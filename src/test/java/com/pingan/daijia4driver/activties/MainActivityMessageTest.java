/*
 * Feeds type-2 JSON pushes through AppRun.push to a logged-in MainActivity and checks the dialog,
 * red dot and status-bar notice each one produces, by content status: 1 for a message, 2 for an
 * announcement and 11 for a punishment. For status 11, shieldCode 2001 blocks work and 2002
 * terminates the driver. The dialogLike helper finds a shown dialog whose message matches a
 * regular expression, and notice reads notification id 1 from the shadow NotificationManager. A
 * last test sends the termination as a broadcast from another package's context and checks that no
 * termination dialog shows.
 */
package com.pingan.daijia4driver.activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.message.AnnouncementActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/** Type-2 pushes in the main screen: messages, announcements and punishments, with their status-bar notices. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMessageTest {

	/**
	 * Set by each test after login.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void aPushedMessageOrAnnouncementIsShownNotifiedAndOpened() {
		main = AppRun.mainAs("1001", "123456");
		AppRun.push("{\"type\":2,\"content\":{\"status\":1,\"sid\":302}}");
		// The test waits for the message dialog before reading the dot and the notice.
		AppRun.dialog("您有一条新的消息，请注意查收");
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_circle_read).getVisibility());
		assertEquals("消息", notice().extras.getString(Notification.EXTRA_TITLE));
		main.findViewById(R.id.rb_message).performClick();
		// Switching to the message tab also shows the dot on that page.
		assertEquals(View.VISIBLE, main.findViewById(R.id.dot_message).getVisibility());
		AppRun.dialog("您有一条新的消息，请注意查收").findViewById(R.id.btn_ok).performClick();
		// Confirming the dialog opens a screen whose texts include the body of message 302.
		assertTrue(AppRun.texts(AppRun.next()).contains("您的信息费账户已到账500元。"));

		// the announcement's notice opens its detail over the main screen
		AppRun.push("{\"type\":2,\"content\":{\"status\":2,\"sid\":301}}");
		AppRun.dialog("您有一条必读公告，请注意查收");
		Notification notice = notice();
		assertEquals("公告", notice.extras.getString(Notification.EXTRA_TITLE));
		// The PendingIntent holds a back stack, with MainActivity first and the detail second, so
		// Back from the detail returns to the main screen.
		Intent[] opens = shadowOf(notice.contentIntent).getSavedIntents();
		assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
		AnnouncementActivity detail = AppRun.start(opens[1]);
		assertTrue(AppRun.texts(detail).contains("春节期间服务安排"));
	}

	@Test
	public void aPunishmentBlockStopsWorkAndATerminationLogsOut() {
		// A saved start time makes the main screen open in the working state, with the button
		// offering to end work.
		SpUtils.saveLong("key_online_time_start", System.currentTimeMillis());
		main = AppRun.mainAs("1001", "123456");
		Button work = main.findViewById(R.id.btn_start);
		assertEquals("结束工作", work.getText().toString());
		AppRun.push("{\"type\":2,\"content\":{\"status\":11,\"shieldCode\":2001,\"deductionGrade\":3,\"curScore\":9,"
				+ "\"shieldTime\":\"2030-01-01 00:00:00\"}}");
		// A pattern is needed because the deduction-time line holds the moment the push was
		// handled; the \r\n separators must match the dialog text exactly.
		Dialog dialog = dialogLike("您被扣除代驾分：3分\r\n当前剩余代驾分：9分\r\n扣分时间：.*\r\n结束屏蔽时间：2030-01-01 00:00:00");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("开始工作", work.getText().toString());
		// Reading 0 rather than the -1 default shows the start time was overwritten when work
		// stopped.
		assertEquals(0, SpUtils.loadLong("key_online_time_start", -1));

		AppRun.push("{\"type\":2,\"content\":{\"status\":11,\"shieldCode\":2002,\"shieldMsg\":\"您已被解约\"}}");
		AppRun.dialog("您已被解约").findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class, AppRun.next().getClass());
		// Termination leaves the saved password as an empty string, not removed.
		assertEquals("", SpUtils.loadString("key_driver_pwd", null));
		assertTrue(main.isFinishing());
	}

	@Test
	public void anotherAppsPunishBroadcastIsNotTaken() throws Exception {
		main = AppRun.mainAs("1001", "123456");
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		Context foreign = RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
		// Sends the termination punishment as the content extra of action punish, from a context
		// of another installed package.
		foreign.sendBroadcast(new Intent("punish").putExtra("content", "{\"status\":11,\"shieldCode\":2002,\"shieldMsg\":\"您已被解约\"}"));
		// Runs the main looper so the broadcast is delivered before the dialogs are checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = d.findViewById(R.id.tv_dialog_message);
			// Holds for every dialog ever shown, and also when no dialog was shown at all.
			assertFalse(text != null && "您已被解约".equals(text.getText().toString()));
		}
	}

	/** The showing dialog whose message matches the pattern. */
	private static Dialog dialogLike(String pattern) {
		// The one-element array lets the lambda store its find; only showing dialogs count, and
		// the last match wins.
		Dialog[] found = new Dialog[1];
		AppRun.waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView text = d.findViewById(R.id.tv_dialog_message);
				if (d.isShowing() && text != null && text.getText().toString().matches(pattern)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The status-bar notice the app shows. */
	private static Notification notice() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app's notices are read under notification id 1, so a later notice replaces an
		// earlier one in this check.
		return shadowOf(manager).getNotification(1);
	}
}
