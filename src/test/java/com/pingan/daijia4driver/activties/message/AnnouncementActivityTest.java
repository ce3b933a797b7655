/*
 * Covers the announcement detail screen in two cases. The first is a must-read announcement that
 * holds the driver until a countdown enables its read button; the second is an ordinary message
 * opened directly. The first test goes from the main screen's notice dialog to the detail and
 * waits out the countdown by alternating real sleeps with main looper idling. It then marks the
 * announcement read and hands the returned sid back to the main screen as an activity result,
 * before checking the announcements list.
 */
package com.pingan.daijia4driver.activties.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void aMustReadAnnouncementIsMarkedReadAfterItsCountdownAndGivesItsSidBack() {
		MainActivity main = AppRun.mainAs("1002", "222222");
		// Driver 1002 has one must-read announcement, so logging in raises this notice dialog. Its
		// OK button opens the detail.
		Dialog notice = AppRun.dialog("您有1条必读公告，请注意查收");
		notice.findViewById(R.id.btn_ok).performClick();
		AnnouncementActivity detail = AppRun.next();
		assertTrue(AppRun.texts(detail).contains("新版安全驾驶规范已发布，请认真阅读并遵守。"));
		Button read = detail.findViewById(R.id.btn_isRead);
		// Until the countdown ends the read button is not clickable and the back key is swallowed,
		// so the activity stays open.
		assertFalse(read.isClickable());
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(detail.isFinishing());

		// the countdown runs on a thread that sleeps a real second a tick
		long end = System.currentTimeMillis() + 20000;
		// The countdown thread sleeps in real time while its updates post to the main looper, so
		// both clocks must advance. The 20 second bound stops an endless loop; if it runs out, the
		// label assert after it fails.
		while (!read.isClickable() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(100);
		}
		assertEquals("我已阅读", read.getText().toString());
		read.performClick();
		AppRun.waitUntil(() -> "公告标记为已读！".equals(ShadowToast.getTextOfLatestToast()));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		// After marking, the back key finishes the screen with RESULT_OK, and the result intent
		// carries sid 303.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("303", shadowOf(detail).getResultIntent().getStringExtra("sid"));

		// the main screen asks for no other must-read one, and the announcement shows as read
		shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
		main.findViewById(R.id.rb_message).performClick();
		main.findViewById(R.id.tv_tab_announcement).performClick();
		AppRun.waitUntil(() -> AppRun.texts(main).contains("安全驾驶规范更新\n已读"));
	}

	@Test
	public void aVolumeKeyLeavesAReadMessageOpen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class)
				.putExtra("msgTitle", "账户提醒").putExtra("msgContent", "您的信息费账户已到账500元。")
				.putExtra("isRead", "0").putExtra("sid", "302").putExtra("type", "1");
		AnnouncementActivity detail = AppRun.start(intent);
		// A volume key press does not finish this screen, while the back key does.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(detail.isFinishing());
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
	}

	/**
	 * Wraps Thread.sleep so the poll loop needs no throws clause; an interrupt fails the test as
	 * an AssertionError.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
