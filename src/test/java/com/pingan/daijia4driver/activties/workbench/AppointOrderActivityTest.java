/*
 * Tests the business driver's appointment list, built through Business on a fresh app. The first
 * test taps rows by order code and checks three things for each: which screen starts, the number
 * stored under curOrdStatusSw, and that the list finishes. The second starts without work, so a
 * tap only gets a toast. It then checks that a pull up adds two rows and a second pull up reports
 * no more data, while a pull down brings back the first ten. pull moves the list to its edge
 * before dragging the refresh layout.
 */
package com.pingan.daijia4driver.activties.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.ExtraFeeInfoActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointDriverArrivalActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointDrivingActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointFeeDetailActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointRecievedActivity;
import com.pingan.daijia4driver.activties.order.appointment.Business;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.utils.SpUtils;

/** The business driver's appointment list. */
@RunWith(RobolectricTestRunner.class)
public class AppointOrderActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void aTappedOrderOpensTheScreenOfItsStatus() {
		MainActivity main = Business.main(true);
		AppointOrderActivity list = Business.openList(main);
		// Rows are maps keyed by field name; the first holds BZ2117.
		assertEquals("BZ2117", ((Map<?, ?>) Business.rows(list).getItemAtPosition(0)).get("ordCode"));
		assertTrue(AppRun.texts(list).contains("北京西站"));
		Business.tap(list, "BZ2111");
		// getNextStartedActivity takes the intent off the queue, so each route below reads its own
		// start.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppointRecievedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("北京市朝阳区光华路9号", ((ReserveList) next.getSerializableExtra("reserveList")).getOrdReserveAdress());
		assertEquals(1, SpUtils.loadInt("curOrdStatusSw", 0));
		assertTrue(list.isFinishing());

		// Each entry is an order code, the screen it should open and the expected curOrdStatusSw
		// as text. For example, BZ2114 opens AppointDriverArrivalActivity and stores 2. BZ2112
		// opens the same screen as BZ2111 but stores 12 instead of 1.
		String[][] routes = {{"BZ2112", AppointRecievedActivity.class.getName(), "12"},
				{"BZ2114", AppointDriverArrivalActivity.class.getName(), "2"},
				{"BZ2115", AppointDrivingActivity.class.getName(), "3"},
				{"BZ2116", AppointFeeDetailActivity.class.getName(), "4"},
				{"BZ2117", ExtraFeeInfoActivity.class.getName(), "5"}};
		for (String[] route : routes) {
			// A new list is opened each round because the previous one finished after its tap.
			Business.tap(Business.openList(main), route[0]);
			assertEquals(route[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			assertEquals(route[2], String.valueOf(SpUtils.loadInt("curOrdStatusSw", 0)));
		}
	}

	@Test
	public void pullsRefreshAndLoadTenMoreAndATapNeedsWork() {
		AppointOrderActivity list = Business.list(false);
		ListView rows = Business.rows(list);
		assertEquals(10, rows.getCount());
		Business.tap(list, "BZ2111");
		assertEquals("请先开始工作再接单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		pull(list, -400);
		// One pull up brings the remaining orders: 10 + 2 = 12 rows, the last being BZ2121.
		AppRun.waitUntil(() -> rows.getCount() == 12);
		assertEquals("BZ2121", ((Map<?, ?>) rows.getItemAtPosition(11)).get("ordCode"));
		pull(list, -400);
		AppRun.waitUntil(() -> "没有数据了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows.getCount());
		pull(list, 400);
		// A pull down reloads the first page, so the count drops back to 10.
		AppRun.waitUntil(() -> rows.getCount() == 10);
	}

	/** A finger drag over the pull-to-refresh layout: down (dy > 0) refreshes, up loads more. */
	private static void pull(AppointOrderActivity list, int dy) {
		View layout = list.findViewById(R.id.refresh_view);
		// the rows scrolled to their start or end first, as the same finger would
		ListView rows = Business.rows(list);
		// Selecting the first or last row, then waiting until the list cannot scroll further that
		// way, leaves the list at its edge. The drag then goes to the refresh layout instead of
		// scrolling the rows.
		rows.setSelection(dy > 0 ? 0 : rows.getCount() - 1);
		AppRun.waitUntil(() -> !rows.canScrollVertically(dy > 0 ? -1 : 1));
		// The drag starts at y 50 going down and y 450 going up, so either 400-pixel move ends at
		// 450 or 50.
		AppRun.drag(layout, 100, dy > 0 ? 50 : 450, dy);
	}
}
