/*
 * Tests the withdrawal screen reached from the More tab. open() logs in as 1001, opens the screen
 * and waits for the 520.5 balance. ask() types an amount and taps commit. One test withdraws 150
 * and finds it first in a three-entry history. The other checks the lower limit of 100, and that
 * the balance is an upper limit which may be withdrawn in full.
 */
package com.pingan.daijia4driver.activties.more;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryActivityTest {

	private WithdrawHistoryActivity withdraw;

	private void open() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_info_fee_withdraw).performClick();
		withdraw = AppRun.next();
		AppRun.waitUntil(() -> text(R.id.tv_more_withdraw_yue).equals("520.5"));
	}

	private String text(int id) {
		return ((TextView) withdraw.findViewById(id)).getText().toString();
	}

	private void ask(String amount) {
		((EditText) withdraw.findViewById(R.id.et_more_withdraw_input)).setText(amount);
		withdraw.findViewById(R.id.btn_more_withdraw_commit).performClick();
	}

	@Test
	public void aGoodAmountIsKeptAndShowsInTheHistory() {
		open();
		// City, driver number and the default card are loaded together with the screen.
		assertEquals("北京", text(R.id.tv_more_withdraw_city));
		assertEquals("1001", text(R.id.tv_more_withdraw_gh));
		assertEquals("中国工商银行  (尾号3445)", text(R.id.tv_more_withdraw_card));
		assertEquals("储蓄卡", text(R.id.tv_more_withdraw_cardtype));

		ask("150");
		// 520.5 minus 150 leaves 370.5, and the input is cleared after the accepted request.
		AppRun.waitUntil(() -> text(R.id.tv_more_withdraw_yue).equals("370.5"));
		assertEquals("", text(R.id.et_more_withdraw_input));

		withdraw.findViewById(R.id.tv_history).performClick();
		ListView history = (ListView) withdraw.findViewById(R.id.lv_withdraw_history);
		// Three rows: the 150 just asked, then two earlier records.
		AppRun.waitUntil(() -> history.getChildCount() == 3);
		// Newest first, each with its status.
		assertEquals("150.00元 审核中", row(history, 0));
		assertEquals("100.00元 审核中", row(history, 1));
		assertEquals("200.00元 审核通过", row(history, 2));
	}

	/**
	 * Joins the money and status texts of a visible row with one space, so a row is checked in one
	 * comparison.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.tv_money)).getText() + " "
				+ ((TextView) list.getChildAt(position).findViewById(R.id.tv_status)).getText();
	}

	@Test
	public void anAmountUnder100OrOverTheBalanceIsRefused() {
		open();
		// 99 is refused, so 100 is the smallest amount accepted.
		ask("99");
		assertEquals("提现金额不能少于100元", ShadowToast.getTextOfLatestToast());
		// 520.6 is 0.1 over the balance and refused; exactly 520.5 passes and leaves 0.0, so the
		// limit includes the balance.
		ask("520.6");
		assertEquals("提现金额已超过余额", ShadowToast.getTextOfLatestToast());
		ask("520.5");
		AppRun.waitUntil(() -> text(R.id.tv_more_withdraw_yue).equals("0.0"));
	}
}
