/*
 * Fills the BuDan form in its ordinary and business layouts, reached through OrderMenu. submit
 * checks the toast each refused tap leaves. The ordinary test requires started work, whole-number
 * fees, and a total equal to mileage plus waiting fee. It then checks that FeeDetailActivity opens
 * with the feeDetail JSON saved. The business test checks 40 per hour, the 60 minimum, the
 * one-hour minimum and an end after the start, then the stored order, status and times. A third
 * test closes the form from its back panel.
 */
package com.pingan.daijia4driver.activties.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.FeeDetailActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointFeeDetailActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/** A supplementary order, ordinary and business. */
@RunWith(RobolectricTestRunner.class)
public class BuDanActivityTest {

	/**
	 * Set by each test before fill or submit, which both read it.
	 */
	private BuDanActivity form;

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void anOrdinaryOrderNeedsWholeFeesThatAddUpAndWork() {
		MainActivity main = OrderMenu.life(false);
		form = OrderMenu.open(main, R.id.tv_budan);
		fill(R.id.tv_mobile, "13912345678");
		fill(R.id.tv_total_fee, "100");
		fill(R.id.tv_distance_fee, "70");
		fill(R.id.tv_waiting_fee, "30");
		OrderMenu.pickAddress(form, R.id.tv_start_address, 0);
		OrderMenu.pickAddress(form, R.id.tv_end_address, 0);
		// Every field is valid here, so the only refusal left is that work is not started.
		submit(R.id.btn_sumbit, "请先开始工作再补单");
		AppRun.tapWork(main);
		// Starting work completes asynchronously; waiting on the location service keeps the next
		// submits from hitting the work check again.
		AppRun.waitUntil(() -> AppRun.locationService().isStartWork());

		fill(R.id.tv_waiting_fee, "20");
		// 70 + 20 = 90, not 100, so the sum check refuses it.
		submit(R.id.btn_sumbit, "总费用必须等于里程费和等待费之和");
		fill(R.id.tv_waiting_fee, "30.5");
		// 70 + 30.5 = 100.5 would also fail the sum, yet the whole-number message comes, so that
		// check runs first.
		submit(R.id.btn_sumbit, "费用请输入整数");
		fill(R.id.tv_waiting_fee, "30");
		form.findViewById(R.id.btn_sumbit).performClick();
		assertEquals(FeeDetailActivity.class, AppRun.next().getClass());
		assertEquals("补单成功！", ShadowToast.getTextOfLatestToast());
		JSONObject order = JSONObject.parseObject(SpUtils.loadString("feeDetail", ""));
		assertEquals("PA3001", SpUtils.loadString("curOrdCode", ""));
		assertEquals(100, order.getIntValue("ordAmount"));
		assertEquals(70, order.getIntValue("mileageFee"));
		assertEquals(30, order.getIntValue("waitFee"));
		// The picked place is stored as latitude,longitude to six decimals, from the fix 39.9152,
		// 116.4040 that OrderMenu sets.
		assertEquals("39.915200,116.404000", order.getString("ordFinalStreet"));
	}

	@Test
	public void aBusinessOrderCostsFortyAnHourAtLeastSixtyAndLastsAnHour() {
		form = OrderMenu.open(OrderMenu.business(true), R.id.tv_budan);
		// An empty business form is refused as incomplete before any other rule applies.
		submit(R.id.btn_sumbit_sw, "请将订单信息填写完整！");
		fill(R.id.et_mobile_sw, "13912345678");
		fill(R.id.et_total_time, "1");
		// The fee follows the hours typed: 1 hour gives 40.
		assertEquals("40", ((TextView) form.findViewById(R.id.et_total_fee_sw)).getText().toString());
		OrderMenu.pickTime(form, R.id.tv_appointment_date, 1, 9, 0);
		OrderMenu.pickTime(form, R.id.tv_appointment_end_date, 1, 9, 30);
		// 40 is below 60; the 30-minute booking is also too short, yet this message comes, so the
		// fee minimum is checked first.
		submit(R.id.btn_sumbit_sw, "合计金额输入不能小于60,请重新输入");
		fill(R.id.et_total_time, "2");
		// 2 hours gives 80, which passes the fee check, so the 30-minute span is refused next.
		submit(R.id.btn_sumbit_sw, "预约时长不能小于1小时");
		OrderMenu.pickTime(form, R.id.tv_appointment_end_date, 1, 8, 0);
		submit(R.id.btn_sumbit_sw, "预约结束时间不可小于预约时间");
		// 09:00 to 11:30 is 150 minutes, the serviceTime stored below, while ordAmount stays at 80
		// from the 2 hours typed.
		OrderMenu.pickTime(form, R.id.tv_appointment_end_date, 1, 11, 30);
		OrderMenu.pickAddress(form, R.id.et_appoint_address_sw, 0);
		form.findViewById(R.id.btn_sumbit_sw).performClick();

		assertEquals(AppointFeeDetailActivity.class, AppRun.next().getClass());
		// Day offset 1 in pickTime is tomorrow, so the expected date is now plus 86,400,000 ms,
		// that is 24 hours.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		JSONObject order = JSONObject.parseObject(SpUtils.loadString("feeDetail", ""));
		assertEquals("BZ3001", SpUtils.loadString("curOrdCode", ""));
		assertEquals(4, SpUtils.loadInt("curOrdStatusSw", 0));
		assertEquals(80, order.getIntValue("ordAmount"));
		assertEquals(150, order.getIntValue("serviceTime"));
		assertEquals(tomorrow + " 09:00:00", order.getString("reserveTime"));
		assertEquals(tomorrow + " 11:30:00", order.getString("reserveEndTime"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void theBackPanelClosesTheFormWithNoFieldFocused() {
		form = OrderMenu.open(OrderMenu.life(false), R.id.tv_budan);
		form.findViewById(R.id.ll_left_panel).performClick();
		assertTrue(form.isFinishing());
	}

	private void fill(int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	/** The submit button tapped where the form stops with this message. */
	private void submit(int button, String message) {
		form.findViewById(button).performClick();
		// The latest toast is compared, so the message must appear during the click itself, before
		// any request.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
