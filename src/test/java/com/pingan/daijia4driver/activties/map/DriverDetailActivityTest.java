/*
 * Exercises the driver detail screen in two ways. In the first it is reached from the map tab's
 * list after a logged-in start and a fixed location; in the second it is started directly with a
 * driver code and a role. The first test opens a busy and an idle driver by clicking their list
 * rows. It checks the call button, checks that switching the role radio reloads the evaluations,
 * and captures the ACTION_CALL intent. The second test adds ten evaluations to one driver record
 * in the backend by reflection, then pulls the next page from the bottom of the first.
 */
package com.pingan.daijia4driver.activties.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.bean.DriverLocationBean;
import com.pingan.daijia4driver.bean.EvaluateBean;
import com.pingan.daijia4driver.ui.fragment.MapFragment;

@RunWith(RobolectricTestRunner.class)
public class DriverDetailActivityTest {

	/**
	 * Set by the first test once the MapFragment is in list mode, and read by open. open fails
	 * with a null pointer if this field was never set.
	 */
	private ListView drivers;

	/** Taps the row of this driver in the map tab's list and opens the screen it starts. */
	private DriverDetailActivity open(String code) {
		// Rows are matched by driver code rather than by position. Each matching row's view is
		// built through the adapter because performItemClick needs a view.
		for (int i = 0; i < drivers.getAdapter().getCount(); i++) {
			if (code.equals(((DriverLocationBean) drivers.getAdapter().getItem(i)).getDriverCode())) {
				drivers.performItemClick(drivers.getAdapter().getView(i, null, drivers), i, i);
			}
		}
		// The click only records an intent in the application shadow; AppRun.start turns that
		// intent into a running activity.
		return AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String firstEvaluation(DriverDetailActivity detail) {
		ListView ratings = (ListView) detail.findViewById(R.id.lv_ratings);
		// Returns null while the list is empty, so waitUntil can poll before the evaluations
		// arrive.
		return ratings.getAdapter().getCount() == 0 ? null : ((EvaluateBean) ratings.getAdapter().getItem(0)).getEvalContent();
	}

	@Test
	public void aDriverFromTheMapListShowsHisEvaluationsPerRoleAndCanBeCalledOnlyWhenIdle() throws Exception {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		// Fixes the device location and waits until the location service reports it, so a current
		// position exists before the map tab is opened.
		AppRun.fix(39.9152, 116.4040);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1)).findViewById(R.id.rb_map).performClick();
		// The latest dialog right after the tab click is the loading dialog. Waiting for it to
		// close means the driver list has been fetched.
		Dialog loading = ShadowDialog.getLatestDialog();
		AppRun.waitUntil(() -> !loading.isShowing());
		// Switches the MapFragment to list mode and keeps its ListView in the field that open
		// reads.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				f.getView().findViewById(R.id.rb_list).performClick();
				drivers = (ListView) f.getView().findViewById(R.id.lv_drivers);
			}
		}
		// Two drivers are listed: 1002, shown busy below, and 1003, shown idle.
		assertEquals(2, drivers.getAdapter().getCount());

		DriverDetailActivity busy = open("1002");
		assertEquals("李明", ((TextView) busy.findViewById(R.id.tv_name)).getText().toString());
		// For the busy driver the call button is disabled, while the order-type radio group stays
		// visible.
		assertFalse(busy.findViewById(R.id.btn_call).isEnabled());
		assertEquals(View.VISIBLE, busy.findViewById(R.id.rg_order_type).getVisibility());
		// Evaluations load asynchronously. Tapping the business role radio reloads them for that
		// role, so the first row changes to a different text.
		AppRun.waitUntil(() -> "很专业".equals(firstEvaluation(busy)));
		busy.findViewById(R.id.rg_shangwu).performClick();
		AppRun.waitUntil(() -> "商务接待礼貌".equals(firstEvaluation(busy)));

		// Without this pause the second row click would be ignored and getNextStartedActivity
		// would return null.
		Thread.sleep(1100); // the list takes one tap a second
		DriverDetailActivity idle = open("1003");
		assertTrue(idle.findViewById(R.id.btn_call).isEnabled());
		AppRun.waitUntil(() -> "非常准时".equals(firstEvaluation(idle)));
		idle.findViewById(R.id.btn_call).performClick();
		// The call button starts ACTION_CALL with the idle driver's phone number as a tel URI.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001003", call.getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSecondPageOfEvaluationsIsAddedOnce() throws Exception {
		AppRun.fresh();
		// ten more evaluations of 1001 in the stand-in (it runs in another class loader), thirteen in all
		Object backend = System.getProperties().get(Backend.class.getName());
		Field db = backend.getClass().getDeclaredField("db");
		db.setAccessible(true);
		// The inner loop's condition also tests the code, so only the record of 1001 receives the
		// ten extra evaluation maps.
		for (Map<String, Object> d : (List<Map<String, Object>>) ((Map<String, Object>) db.get(backend)).get("drivers")) {
			for (int i = 0; i < 10 && "1001".equals(d.get("driverCode")); i++) {
				((List<Object>) d.get("evaluations")).add(new HashMap<>(Map.of("evalOption", "1", "evalContent", "第" + i + "条", "evalStar", 4)));
			}
		}
		DriverDetailActivity detail = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DriverDetailActivity.class)
				.putExtra("tvDirverCode", "1001").putExtra("role", "1"));
		ListView ratings = (ListView) detail.findViewById(R.id.lv_ratings);
		// The first page holds ten rows, although thirteen exist.
		AppRun.waitUntil(() -> ratings.getAdapter().getCount() == 10);
		// Scrolling to the last row and waiting until the list cannot scroll down puts the list at
		// its bottom edge, where an upward drag means load more.
		ratings.setSelection(9);
		AppRun.waitUntil(() -> !ratings.canScrollVertically(1));
		View layout = detail.findViewById(R.id.refresh_view);
		// Drags 500 pixels upward, starting 10 pixels above the layout's bottom edge.
		AppRun.drag(layout, layout.getWidth() / 2f, layout.getHeight() - 10, -500);
		AppRun.waitUntil(() -> ratings.getAdapter().getCount() > 10);
		// Thirteen is ten from the first page plus three from the second. An exact count shows
		// that the second page was appended once, not twice.
		assertEquals(13, ratings.getAdapter().getCount());
	}
}
