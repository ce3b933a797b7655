/*
 * Opens a cancelled order's details from the order center for an ordinary driver and a business
 * driver. It checks the screen's labels and values, read as newline-joined text. open waits for
 * the first tab's rows, then switches to the cancelled tab. It waits until no row shows a fee and
 * taps the first row. Each test waits for one late field before reading all the texts.
 */
package com.pingan.daijia4driver.activties.workbench;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

/** A cancelled order's details, opened from the order center's cancelled tab, ordinary and business. */
@RunWith(RobolectricTestRunner.class)
public class DetailsCancelOrderActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void anOrdinaryOrderShowsWhereFromAndTheRemarksAsReason() {
		DetailsCancelOrderActivity details = open(OrderMenu.life(false));
		// Waiting on one field gives the detail reply time to arrive before the other texts are
		// compared.
		AppRun.waitUntil(() -> AppRun.texts(details).contains("出发地\n望京SOHO"));
		String texts = AppRun.texts(details);
		// Passing texts as the message prints the whole screen text when the check fails.
		assertTrue(texts, texts.contains("订单类型\n生活代驾\n订单编号\nPA0121"));
		assertTrue(texts, texts.contains("目的地\n无\n取消原因\n客户临时有事"));
	}

	@Test
	public void aBusinessOrderShowsItsBooking() {
		DetailsCancelOrderActivity details = open(OrderMenu.business(false));
		AppRun.waitUntil(() -> AppRun.texts(details).contains("预约地点\n国家会议中心"));
		String texts = AppRun.texts(details);
		assertTrue(texts, texts.contains("订单类型\n商务代驾\n订单编号\nBZ2005"));
		assertTrue(texts, texts.contains("预约时长\n4.0小时\n取消原因\n行程取消"));
	}

	/** The order center's cancelled tab, its first row tapped. */
	private static DetailsCancelOrderActivity open(MainActivity main) {
		OrderCenterActivity center = OrderMenu.open(main, R.id.tv_ordercenter);
		ListView rows = center.findViewById(R.id.lv_orders);
		AppRun.waitUntil(() -> rows.getCount() > 0);
		center.findViewById(R.id.ll_express_order).performClick();
		// cancelled orders come without a fee
		AppRun.waitUntil(() -> rows.getChildCount() > 0 && !AppRun.texts(center).contains("总代驾费"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return AppRun.next();
	}
}
