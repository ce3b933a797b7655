/*
 * Drives the driver app's instant-messaging paths under Robolectric, with each test starting from
 * the state AppRun.fresh sets up. The first test logs a driver into MainActivity and waits on its
 * private fields, read through the reflective field helper, until the IM token is set and the
 * reconnect timer has stopped. It then fires the IM unread callback and follows the red dot, the
 * status-bar notice and the More tab's entry into ConversationListActivity. The second test saves
 * a customer order so that login lands on DriverDaoweiActivity, whose chat icon and confirm dialog
 * open ConversationActivity.
 */
package com.pingan.daijia4driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.DriverDaoweiActivity;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.SpUtils;

import io.rong.imkit.RongIM;

/** IM with customers: the connection, a private chat, the unread notice and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

	@Before
	public void setUp() {
		// Each test needs a fresh run, because the first one writes the history flag and the
		// second saves customerInfo into preferences.
		AppRun.fresh();
	}

	@Test
	public void unreadChatsAreNotifiedAndTheMoreTabOpensTheConversationList() throws Exception {
		MainActivity main = AppRun.mainAs("1001", "123456");
		// the token from the server connects, and the retries stop
		AppRun.waitUntil(() -> "standin-token-1001".equals(field(main, "token")));
		// The field names must match MainActivity's as spelled; after a rename, field() throws
		// AssertionError instead of letting the wait pass.
		AppRun.waitUntil(() -> !((MyTimer) field(main, "conectTimer")).isRunnig());

		// a customer's message arrives: the IM service reports two unread
		((RongIM.OnReceiveUnreadCountChangedListener) field(RongIM.getInstance(), "unreadCountListener")).onMessageIncreased(2);
		// The dot on the main bar changes after the callback returns, so the test waits for it
		// instead of asserting at once.
		AppRun.waitUntil(() -> main.findViewById(R.id.history_circle_read).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.rb_more).performClick();
		View more = null;
		// The loop keeps the view of the last MoreFragment among the attached fragments and leaves
		// more unchanged for any other fragment, so more stays null and the next assertion throws
		// if no MoreFragment is attached.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			more = f instanceof com.pingan.daijia4driver.ui.fragment.MoreFragment ? f.getView() : more;
		}
		assertEquals(View.VISIBLE, more.findViewById(R.id.history_circle_read).getVisibility());
		// The unread notice is read under notification id 1; its PendingIntent's saved Intent must
		// target ConversationListActivity.
		Notification notice = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(ConversationListActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		more.findViewById(R.id.item_im_history).performClick();
		ConversationListActivity list = AppRun.next();
		assertEquals("历史消息", ((TextView) list.findViewById(R.id.tv_nav_title)).getText().toString());
		// Copied into an effectively final local so the lambda below can capture it, since more is
		// reassigned inside the loop.
		View tab = more;
		AppRun.waitUntil(() -> tab.findViewById(R.id.history_circle_read).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.history_circle_read).getVisibility());
		// With true as the default, this holds only if the app actually stored false under
		// history, not merely if the key was never written.
		assertFalse(SpUtils.loadBoolean("history", true));
	}

	@Test
	public void aChatWithTheCustomerOpensFromTheOrder() {
		// The saved customerInfo JSON makes login route to the order's arrival screen; its linkTel
		// is the text the chat title shows later.
		SpUtils.saveString("customerInfo", "{\"ordCode\":\"PA1003\",\"linkTel\":\"13955556666\",\"orderSource\":\"1\","
				+ "\"clientId\":\"cust-c03\",\"lonLat\":\"116.316,39.984\",\"fromLonLat\":\"116.316,39.984\"}");
		AppRun.mainAs("1002", "222222");
		DriverDaoweiActivity order = AppRun.next();
		order.findViewById(R.id.iv_tochat).performClick();
		// The confirm dialog is looked up by its message text before its OK button is tapped.
		AppRun.dialog("是否与用户聊天").findViewById(R.id.btn_ok).performClick();
		ConversationActivity chat = AppRun.next();
		assertEquals("13955556666", ((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString());
	}

	/**
	 * Reads a field declared on the owner's own runtime class, bypassing private access;
	 * getDeclaredField does not search superclasses, so an inherited field is not found. Any
	 * reflection failure becomes an AssertionError, so the test fails instead of erroring.
	 */
	private static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
