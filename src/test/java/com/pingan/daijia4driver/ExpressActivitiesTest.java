/*
 * Opens each express-delivery activity directly with an explicit Intent through the open helper,
 * which first checks that the manifest resolves the Intent, then inspects the layouts and click
 * handling. One test checks four screens whose layout is an empty vertical LinearLayout, plus the
 * titles and buttons of three more screens. The other two tests tap the user icon and the cancel
 * controls, then read the resulting dialog or the started Intent.
 */
package com.pingan.daijia4driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.pingan.daijia4driver.activties.order.CancelOrderActivity;
import com.pingan.daijia4driver.activties.order.ExpressDriverArrivedActivity;
import com.pingan.daijia4driver.activties.order.OrderingActivity;

/** Nothing in the app starts the express screens; each is opened as the system would open it. */
@RunWith(RobolectricTestRunner.class)
public class ExpressActivitiesTest {

	/**
	 * resolveActivity returns null for a class not declared in the manifest, so the assertion,
	 * labelled with the class name, fails before AppRun.start tries to launch an activity the
	 * system could not resolve.
	 */
	private static Activity open(Class<? extends Activity> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		assertNotNull(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return AppRun.start(intent);
	}

	/**
	 * The cast is unchecked: a missing id gives a NullPointerException, and a view that is not a
	 * TextView gives a ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachExpressScreenOpensWithItsLayout() {
		AppRun.fresh();
		for (Class<? extends Activity> type : java.util.Arrays.asList(ExpressSignInActivity.class,
				ExpressArrivalActivity.class, ExpressDeliveryActivity.class, Express_affirm_photoActivity.class)) {
			// Their layouts are an empty vertical page.
			ViewGroup content = (ViewGroup) open(type).findViewById(android.R.id.content);
			// android.R.id.content is the frame that setContentView fills, so its first child is
			// the root of the layout.
			LinearLayout page = (LinearLayout) content.getChildAt(0);
			assertEquals(type.getName(), LinearLayout.VERTICAL, page.getOrientation());
			assertEquals(type.getName(), 0, page.getChildCount());
		}
		// The pay-succeeded screen is checked only by its title.
		assertEquals("付款成功", text(open(ExpressPaySucceedActivity.class), R.id.tv_nav_title));
		Activity arrived = open(ExpressDriverArrivedActivity.class);
		assertEquals("我已就位", text(arrived, R.id.tv_nav_title));
		assertEquals("取消订单", text(arrived, R.id.tv_nav_right));
		// Only the presence of the arrival-time view is checked, not its text.
		assertNotNull(arrived.findViewById(R.id.tv_arrival_time));
		Activity ordering = open(OrderingActivity.class);
		assertEquals("接单就位中", text(ordering, R.id.tv_nav_title));
		assertEquals("我已就位", text(ordering, R.id.btn_submit_arrival));
	}

	@Test
	public void theUserIconAsksToOpenTheChat() {
		AppRun.fresh();
		open(ExpressDriverArrivedActivity.class).findViewById(R.id.iv_user_icon).performClick();
		// getLatestDialog returns the most recently shown dialog; tv_dialog_message is the message
		// view of the app's dialog layout.
		assertEquals("是否进入聊天", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
	}

	@Test
	public void theCancelButtonOpensTheCancelScreen() {
		AppRun.fresh();
		Activity ordering = open(OrderingActivity.class);
		ordering.findViewById(R.id.tv_nav_right).performClick();
		// getNextStartedActivity removes the Intent it returns, so each call sees only activities
		// started since the previous call on that activity.
		assertEquals(CancelOrderActivity.class.getName(), shadowOf(ordering).getNextStartedActivity().getComponent().getClassName());
		// there the text is no button of its own: the tap reaches the panel that holds it
		Activity arrived = open(ExpressDriverArrivedActivity.class);
		arrived.findViewById(R.id.ll_right_panel).performClick();
		assertEquals(CancelOrderActivity.class.getName(), shadowOf(arrived).getNextStartedActivity().getComponent().getClassName());
	}
}
