/*
 * Checks the monthly fee-details screen reached from the More tab. It covers the balance and month
 * heading, a first page of ten rows, and paging by pulling the list up. It also covers a row that
 * expands to show an order's fees, and a month picker shown in a popup. open() builds the screen,
 * stores the activity and its list in fields read by text() and pullUp(), and waits for the first
 * page and the balance, so every test calls it first. pullUp() scrolls to the last row and drags
 * the refresh layout upward, which asks for the next page.
 */
package com.pingan.daijia4driver.activties.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.bean.MoreDetailsBean;

@RunWith(RobolectricTestRunner.class)
public class MoreDetailsActivityTest {

	/**
	 * Set by open(); text() and pullUp() fail with a null reference if called before it.
	 */
	private MoreDetailsActivity details;
	private ListView list;

	private void open() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_info_fee_detail).performClick();
		details = AppRun.next();
		list = (ListView) details.findViewById(R.id.lv_details);
		// The rows and the balance arrive separately, and both are read right after open(), so the
		// wait needs both conditions.
		AppRun.waitUntil(() -> list.getCount() == 10 && !text(R.id.tv_more_details_money).isEmpty());
	}

	private String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void theMonthsRowsComePagedAndAnOrderRowOpensItsFees() {
		open();
		assertEquals("520.5", text(R.id.tv_more_details_money));
		// The heading is the current month formatted as yyyy年MM月明细 with the default locale.
		assertEquals(new SimpleDateFormat("yyyy年MM月明细").format(new Date()), text(R.id.tv_more_details_month));
		// Newest first: the withdrawal, then the info fee of PA0101.
		assertEquals("1", ((MoreDetailsBean) list.getItemAtPosition(0)).getOperType());
		assertEquals("PA0101", ((MoreDetailsBean) list.getItemAtPosition(1)).getOrderNum());

		pullUp();
		// The second page is appended after the first ten rows, so position 10 holds its first
		// row.
		AppRun.waitUntil(() -> list.getCount() > 10);
		assertEquals("PA0103", ((MoreDetailsBean) list.getItemAtPosition(10)).getOrderNum());
		pullUp();
		// A further pull brings no rows; the screen answers with the toast 没有数据了 instead.
		AppRun.waitUntil(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));

		list.setSelection(0);
		// Scrolling back to the top is waited out so that child 1 really is adapter position 1,
		// order PA0101.
		AppRun.waitUntil(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 1);
		View row = list.getChildAt(1);
		list.performItemClick(row, 1, 1);
		AppRun.waitUntil(() -> row.findViewById(R.id.ll_more_details).getVisibility() == View.VISIBLE);
		// The two fee fields read 59.0 and 5.9, the second a tenth of the first in this data.
		assertEquals("59.0", ((TextView) row.findViewById(R.id.tv_more_details_daijiafei)).getText().toString());
		assertEquals("5.9", ((TextView) row.findViewById(R.id.tv_more_details_xinxifei)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_safe)).getText().toString());
		// A second tap folds it.
		list.performItemClick(row, 1, 1);
		// No wait precedes this check, so folding must happen at once on the second click.
		assertEquals(View.GONE, row.findViewById(R.id.ll_more_details).getVisibility());
	}

	@Test
	public void theMonthPickerGoesBackTwoMonths() {
		open();
		details.findViewById(R.id.tv_more_withdraw_selcet).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		DatePicker picker = (DatePicker) popup.getContentView().findViewById(R.id.tp_month);
		Calendar month = Calendar.getInstance();
		// Calendar.MONTH and DatePicker months are both zero-based, so the value passes through
		// without conversion.
		month.add(Calendar.MONTH, -3);
		// Three months back is out of range: the picker stops at two.
		picker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		// Moving the calendar one month forward gives two months back, the month the picker is
		// expected to have clamped to.
		month.add(Calendar.MONTH, 1);
		assertEquals(month.get(Calendar.MONTH), picker.getMonth());
		popup.getContentView().findViewById(R.id.tv_pop_finish).performClick();

		// The heading now names the clamped month, which has no records: the empty view shows and
		// the refresh layout is hidden.
		assertEquals(new SimpleDateFormat("yyyy年MM月明细").format(month.getTime()), text(R.id.tv_more_details_month));
		AppRun.waitUntil(() -> details.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.refresh_view).getVisibility());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void aTouchOutsideThePickerClosesItAndTheNextTapOpensItAgain() {
		open();
		details.findViewById(R.id.tv_more_withdraw_selcet).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// An ACTION_OUTSIDE event sent to the popup's root view dismisses it.
		popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(!popup.isShowing());
		// Once the popup is gone, the activity window's alpha must be back to fully opaque, 1.
		assertEquals(1f, details.getWindow().getAttributes().alpha, 0);
		details.findViewById(R.id.tv_more_withdraw_selcet).performClick();
		// The latest popup showing after the second tap proves a dismissed popup does not block
		// reopening.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** A finger drags the list up past its end and lets go. */
	private void pullUp() {
		// setSelection alone may not have finished scrolling, so the wait below confirms the list
		// cannot scroll further down before the drag.
		list.setSelection(list.getCount() - 1);
		AppRun.waitUntil(() -> !list.canScrollVertically(1));
		View layout = details.findViewById(R.id.refresh_view);
		// The drag starts at the layout's horizontal centre, 10 pixels above its bottom edge, with
		// a distance of -500.
		AppRun.drag(layout, layout.getWidth() / 2f, layout.getHeight() - 10, -500);
	}
}
