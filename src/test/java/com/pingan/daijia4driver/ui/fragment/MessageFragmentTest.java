/*
 * Tests the message tab. Account messages, announcements and feedback threads each load from the
 * server into the one ListView lv_message, and tapping a row opens AnnouncementActivity or
 * NewsDetailsActivity. The title bar's right button is hidden on the first list and starts
 * FeedbackActivity when tapped. AppRun.rows renders the rows as newline-joined text for the
 * matches. The second test checks that the list lays out its rows as soon as the adapter holds
 * them.
 */
package com.pingan.daijia4driver.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.message.AnnouncementActivity;
import com.pingan.daijia4driver.activties.message.FeedbackActivity;
import com.pingan.daijia4driver.activties.message.NewsDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void theListsComeFromTheServerAndTheirRowsOpenTheDetails() {
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_message).performClick();
		View tab = null;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			// If several MessageFragments were attached, the last one's view would be kept.
			tab = f instanceof MessageFragment ? f.getView() : tab;
		}
		ListView list = tab.findViewById(R.id.lv_message);
		AppRun.waitUntil(() -> AppRun.rows(list).startsWith("账户提醒\n您的信息费账户已到账500元。\n"));
		assertEquals(View.GONE, tab.findViewById(R.id.tv_nav_right).getVisibility());
		shadowOf(list).performItemClick(0);
		AnnouncementActivity message = AppRun.next();
		assertTrue(AppRun.texts(message).contains("账户提醒\n"));
		assertEquals(View.GONE, message.findViewById(R.id.btn_isRead).getVisibility());

		// announcements for every driver and for this one, not another driver's
		tab.findViewById(R.id.tv_tab_announcement).performClick();
		AppRun.waitUntil(() -> AppRun.rows(list).startsWith("公告\n春节期间服务安排\n"));
		// The announcement list keeps general notices and this driver's own, but not one addressed
		// to another driver.
		assertFalse(AppRun.rows(list).contains("安全驾驶规范更新"));

		// the driver's threads, newest first, with their message counts and states
		tab.findViewById(R.id.tv_tab_feedback).performClick();
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 2);
		// Each thread shows its title, its state and its message count, newest first; on failure
		// the assertion message is the rendered rows.
		assertTrue(AppRun.rows(list), AppRun.rows(list).matches("(?s)订单PA0102.*\n未解决\n3\n手机定位.*\n已解决\n2\n"));
		shadowOf(list).performItemClick(0);
		NewsDetailsActivity thread = AppRun.next();
		// The tapped thread's id reaches the detail screen as the sid extra.
		assertEquals("401", thread.getIntent().getStringExtra("sid"));

		tab.findViewById(R.id.tv_nav_right).performClick();
		assertEquals(FeedbackActivity.class, AppRun.next().getClass());
	}

	@Test
	public void theListLaysOutAsSoonAsItsRowsArrive() {
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_message).performClick();
		ListView list = main.findViewById(R.id.lv_message);
		AppRun.waitUntil(() -> list.getAdapter().getCount() > 0);
		// a layout pass right away, as a scroll or a new frame gives
		list.requestLayout();
		// After 20 ms of looper time the ListView's own count must equal the adapter's, showing
		// the new rows were taken up by that layout pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}
}
