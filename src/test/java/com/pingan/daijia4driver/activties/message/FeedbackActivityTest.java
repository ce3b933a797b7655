/*
 * Follows a driver from the feedback tab of the messages screen into the feedback form and back
 * again. A text below the length minimum only raises a dialog and the form stays open. A complaint
 * with a long enough text is submitted, closes the form, and appears first in the thread list once
 * the main screen is paused and resumed. Dialog text is read through message(), which looks in
 * Robolectric's latest dialog.
 */
package com.pingan.daijia4driver.activties.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.ui.fragment.MessageFragment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void aShortTextIsRefusedAndAFullOneBecomesANewThread() {
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_message).performClick();
		main.findViewById(R.id.tv_tab_feedback).performClick();
		ListView threads = main.findViewById(R.id.lv_message);
		// Driver 1001 starts with two feedback threads, and waiting for both ensures the list has
		// loaded.
		AppRun.waitUntil(() -> threads.getAdapter().getCount() == 2);
		View tab = null;
		// The new-feedback button lives in the MessageFragment's own view, so that fragment is
		// searched for among main's fragments. tab stays null if none matches.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			tab = f instanceof MessageFragment ? f.getView() : tab;
		}
		tab.findViewById(R.id.tv_nav_right).performClick();
		FeedbackActivity feedback = AppRun.next();
		EditText text = feedback.findViewById(R.id.activity_feedback_issuetex);

		text.setText("订单结束后无法报单");
		feedback.findViewById(R.id.btn_feedback).performClick();
		// The text is nine characters, under the minimum of 20, so a dialog shows and the form is
		// still open once it closes.
		assertEquals("请输入20字以上", message());
		AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(feedback.isFinishing());

		// Choosing the complaint type is what gives the new row its complaint icon, checked at the
		// end.
		feedback.findViewById(R.id.btn_feedback_complaint).performClick();
		text.setText("订单结束后无法报单，点击报单按钮一直没有反应，请尽快处理。");
		feedback.findViewById(R.id.btn_feedback).performClick();
		AppRun.waitUntil(() -> "提交成功！".equals(message()));
		AppRun.waitUntil(feedback::isFinishing);

		// back on the list the new thread comes first: a complaint, unsolved, with its one message
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppRun.waitUntil(() -> threads.getAdapter().getCount() == 3);
		// Each row's text holds its content, status and message count on separate lines.
		assertTrue(AppRun.rows(threads).startsWith("订单结束后无法报单，点击报单按钮一直没有反应，请尽快处理。\n未解决\n1\n"));
		ImageView type = threads.getAdapter().getView(0, null, threads).findViewById(R.id.iv_type);
		assertEquals(R.drawable.fankui_boyd_tousu, shadowOf(type.getDrawable()).getCreatedFromResId());
	}

	private static String message() {
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
		// Returns null when the latest dialog has no tv_message view, so a wait can poll while
		// other dialogs are showing.
		return message == null ? null : message.getText().toString();
	}
}
