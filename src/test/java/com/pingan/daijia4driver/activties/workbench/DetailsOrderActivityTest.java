/*
 * Opens a finished order's details from the order center for an ordinary driver and a business
 * driver. It checks the screen's labels and values, read as newline-joined text. open waits until
 * the wanted row is laid out and clicks it with that row as position and id. Each test first waits
 * for one field from the detail reply.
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

/** A finished order's details, opened from the order center, of an ordinary and of a business order. */
@RunWith(RobolectricTestRunner.class)
public class DetailsOrderActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void anOrdinaryOrderShowsItsFeesCouponAndPayment() {
		DetailsOrderActivity details = open(OrderMenu.life(false), 1);
		// 89.0 mileage plus 10.0 waiting gives the 99.0 amount; the 10-yuan coupon brings the
		// payment down to 89.
		AppRun.waitUntil(() -> AppRun.texts(details).contains("行驶里程\n25.10公里(89.0元)"));
		String texts = AppRun.texts(details);
		assertTrue(texts, texts.contains("订单金额(元)\n99.0\n订单编号\nPA0102"));
		assertTrue(texts, texts.contains("出发地\n西单\n目的地\n通州"));
		assertTrue(texts, texts.contains("等待时间\n20分钟(10.0元)"));
		assertTrue(texts, texts.contains("代驾券\n10元代驾券(10元)\n保险费\n2元\n支付方式\n余额支付"));
		assertTrue(texts, texts.contains("89元\n实付金额\n89元"));
	}

	@Test
	public void aBusinessOrderShowsItsTimesAndFees() {
		DetailsOrderActivity details = open(OrderMenu.business(false), 0);
		AppRun.waitUntil(() -> AppRun.texts(details).contains("预约地点\n北京南站\n目的地\n北京市海淀区万柳"));
		String texts = AppRun.texts(details);
		assertTrue(texts, texts.contains("订单金额(元)\n200.0\n订单编号\nBZ2004"));
		assertTrue(texts, texts.contains("预约时长\n4.0小时"));
		// 160.0 service fee plus 40.0 overtime fee gives the 200.0 order amount.
		assertTrue(texts, texts.contains("服务费\n160.0元"));
		assertTrue(texts, texts.contains("01:00:00\n超时费\n40.0元"));
		assertTrue(texts, texts.contains("现金支付"));
	}

	/** The order center's finished row tapped. */
	private static DetailsOrderActivity open(MainActivity main, int row) {
		OrderCenterActivity center = OrderMenu.open(main, R.id.tv_ordercenter);
		ListView rows = center.findViewById(R.id.lv_orders);
		// getChildCount counts laid-out rows, so the row's view exists before getChildAt reads it.
		AppRun.waitUntil(() -> rows.getChildCount() > row);
		rows.performItemClick(rows.getChildAt(row), row, row);
		return AppRun.next();
	}
}
