/*
 * Exercises the order center's two tabs for driver 1001: finished (ll_driving_order) and cancelled
 * (ll_express_order). The finished tab holds 12 orders, with 10 on its first page; the cancelled
 * tab holds two. setUp opens the center and waits for the first page. codes reads order codes from
 * the adapter, and loadMore and pull drag over the refresh layout. The tests cover paging to the
 * no-more-data toast and deleting by long press and by select-all. They also check that a delete
 * reloads the page, that each tab keeps its own next page, and that a late refresh answer doesn't
 * replace the shown tab.
 */
package com.pingan.daijia4driver.activties.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.OrderBean;
import com.pingan.daijia4driver.constant.ConstantUrl;

/** The order center's finished and cancelled tabs, their pulls and the two ways of deleting. */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterActivityTest {

	private OrderCenterActivity center;
	/**
	 * Both tabs share this ListView; switching tabs refills it.
	 */
	private ListView rows;

	@Before
	public void setUp() {
		AppRun.fresh();
		center = OrderMenu.open(OrderMenu.life(false), R.id.tv_ordercenter);
		rows = center.findViewById(R.id.lv_orders);
		AppRun.waitUntil(() -> rows.getCount() == 10);
	}

	@Test
	public void tabsPullAndDeleteByLongPressAndBySelectAll() {
		assertEquals("PA0101", codes().get(0));
		// Each row shows its code and fee as label: value lines.
		assertTrue(AppRun.texts(center).contains("订单编号: PA0101\n总代驾费: 59元"));
		loadMore();
		AppRun.waitUntil(() -> rows.getCount() == 12);
		loadMore();
		AppRun.waitUntil(() -> "没有数据了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("PA0112", codes().get(11));

		center.findViewById(R.id.ll_express_order).performClick();
		AppRun.waitUntil(() -> codes().equals(List.of("PA0121", "PA0120")));
		// The listener is called directly with the second row's view, position 1 and id 1, as a
		// long press would do.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AppRun.waitUntil(() -> "订单删除成功！".equals(ShadowToast.getTextOfLatestToast()) && codes().equals(List.of("PA0121")));

		center.findViewById(R.id.iv_nav_right).performClick();
		((CheckBox) center.findViewById(R.id.cb_sel_all)).setChecked(true);
		center.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AppRun.waitUntil(() -> center.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
		// With no orders left, the button bar is hidden.
		assertFalse(center.findViewById(R.id.ll_btn).isShown());

		center.findViewById(R.id.ll_driving_order).performClick();
		// Back on the finished tab all 12 rows are still there, so deleting cancelled orders
		// leaves this tab's loaded rows alone.
		assertEquals(12, rows.getCount());
	}

	@Test
	public void aLoadedMoreRowIsDeletedByLongPressAndTheNextLoadGoesOnFromTheReloadedPage() {
		loadMore();
		AppRun.waitUntil(() -> rows.getCount() == 12);
		// Row 10 (PA0111) is brought on screen, and idling the looper lays it out so that its view
		// exists.
		rows.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among the visible children, so the position is offset by the
		// first visible one; for example, first visible 4 gives child 6.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(10 - rows.getFirstVisiblePosition()), 10, 10);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// After the delete only 10 rows remain, not 11, so the first page was reloaded.
		AppRun.waitUntil(() -> "订单删除成功！".equals(ShadowToast.getTextOfLatestToast()) && rows.getCount() == 10);
		loadMore();
		// The next load adds a single row, PA0112, so the page count follows the deleted PA0111:
		// 10 + 1 = 11.
		AppRun.waitUntil(() -> rows.getCount() == 11);
		assertEquals("PA0112", codes().get(10));
		assertFalse(codes().contains("PA0111"));
	}

	@Test
	public void aLoadMoreOnTheOtherTabLeavesThisTabsNextPage() {
		center.findViewById(R.id.ll_express_order).performClick();
		AppRun.waitUntil(() -> codes().equals(List.of("PA0121", "PA0120")));
		loadMore();
		AppRun.waitUntil(() -> "没有数据了！".equals(ShadowToast.getTextOfLatestToast()));
		center.findViewById(R.id.ll_driving_order).performClick();
		loadMore();
		AppRun.waitUntil(() -> rows.getCount() == 12);
		// Index 10 is PA0111, so this tab loaded its own second page; the empty load on the
		// cancelled tab did not move it.
		assertEquals("PA0111", codes().get(10));
	}

	@Test
	public void aRefreshAnsweredAfterTheTabChangedLeavesTheShownTab() {
		center.findViewById(R.id.ll_express_order).performClick();
		AppRun.waitUntil(() -> codes().equals(List.of("PA0121", "PA0120")));
		center.findViewById(R.id.ll_driving_order).performClick();
		int[] answered = {0};
		// Counts finished orderlist requests, so the test knows when the refresh's answer has come
		// even though the list must not change.
		App.sQueue.addRequestFinishedListener(request -> answered[0] += request.getUrl().equals(ConstantUrl.orderlist) ? 1 : 0);
		pull(400);
		// The tab switches while the refresh is still unanswered.
		center.findViewById(R.id.ll_express_order).performClick();
		AppRun.waitUntil(() -> answered[0] == 1);
		assertEquals(List.of("PA0121", "PA0120"), codes());
	}

	private List<String> codes() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			codes.add(((OrderBean) rows.getItemAtPosition(i)).getOrdCode());
		}
		return codes;
	}

	/** Scrolled to the last row, then pulled up. */
	private void loadMore() {
		rows.setSelection(rows.getCount() - 1);
		// Idling the main looper applies the selection's scroll before the drag, so the list is at
		// its end.
		shadowOf(Looper.getMainLooper()).idle();
		pull(-400);
	}

	/** A finger drawn down (dy > 0) or up over the list. */
	private void pull(float dy) {
		View layout = center.findViewById(R.id.refresh_view);
		AppRun.drag(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, dy);
	}
}
