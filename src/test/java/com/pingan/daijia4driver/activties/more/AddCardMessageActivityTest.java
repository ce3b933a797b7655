/*
 * Drives the withdraw-card change end to end under Robolectric. The path runs from the More tab
 * into the withdraw screen, then through card-number entry to the card-details form. On that form
 * the bank and card-type fields are filled by tapping each one and choosing a row in the list
 * screen it opens. pick() joins the form and each list screen: it catches the started intent,
 * starts that activity, clicks a row and feeds the result back with receiveResult. Finally it
 * checks that the new card shows on the withdraw screen and in a later history entry.
 */
package com.pingan.daijia4driver.activties.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class AddCardMessageActivityTest {

	/**
	 * Reads a view's text as a String; the cast needs the id to name a TextView or subclass such
	 * as EditText.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the field, picks the row in the list that opens, and hands its answer back. */
	private static void pick(Activity form, int field, int row) {
		form.findViewById(field).performClick();
		// Taking the next started activity removes it from the application's queue, so each pick
		// must directly follow its own tap; the same intent is later handed to receiveResult as
		// the request being answered.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity picker = AppRun.start(asked);
		ListView list = (ListView) picker.findViewById(R.id.lv_card_list);
		// Both position and id are row, and getChildAt counts only laid-out children, so the row
		// must be visible without scrolling.
		list.performItemClick(list.getChildAt(row), row, row);
		// The list screen must finish itself on the click, which is why its result code and intent
		// can be read next.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void theWithdrawCardRowChangesTheCardWithBankAndTypePickers() {
		AppRun.fresh();
		// Logs in as driver 1001 with password 123456, landing on the main screen.
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_info_fee_withdraw).performClick();
		WithdrawHistoryActivity withdraw = AppRun.next();
		withdraw.findViewById(R.id.rl_withdraw_card).performClick();
		// Tapping the card row closes the withdraw screen and sets the iswithdraw flag before the
		// card-entry screen appears.
		assertTrue(withdraw.isFinishing());
		assertTrue(SpUtils.loadBoolean("iswithdraw", false));
		AddCardActivity add = AppRun.next();

		// An unknown bank number: bank and type come from the pickers.
		((EditText) add.findViewById(R.id.et_card_num)).setText("9999990000123451");
		// The empty bank field on the form shows the number was not matched to a bank, so both
		// values must come from the pickers.
		add.findViewById(R.id.btn_submit).performClick();
		AddCardMessageActivity form = AppRun.next();
		assertEquals("", text(form, R.id.bank));
		// Row 9 of the bank list and row 1 of the type list must give 招商银行 and 信用卡, as asserted
		// below.
		pick(form, R.id.bank, 9);
		pick(form, R.id.card_type, 1);
		assertEquals("招商银行", text(form, R.id.bank));
		assertEquals("信用卡", text(form, R.id.card_type));
		((EditText) form.findViewById(R.id.phone)).setText("13800001001");
		form.findViewById(R.id.submit).performClick();

		withdraw = AppRun.next();
		// The card text joins the bank name, two spaces and the last four digits of the number
		// typed above: 9999990000123451 gives 3451.
		assertEquals("招商银行  (尾号3451)", text(withdraw, R.id.tv_more_withdraw_card));
		assertEquals("信用卡", text(withdraw, R.id.tv_more_withdraw_cardtype));
		// The stand-in pays the next withdrawal to the new card.
		WithdrawHistoryActivity shown = withdraw;
		AppRun.waitUntil(() -> text(shown, R.id.tv_more_withdraw_yue).equals("520.5"));
		((EditText) withdraw.findViewById(R.id.et_more_withdraw_input)).setText("100");
		withdraw.findViewById(R.id.btn_more_withdraw_commit).performClick();
		// 520.5 minus the 100 asked leaves 420.5.
		AppRun.waitUntil(() -> text(shown, R.id.tv_more_withdraw_yue).equals("420.5"));
		withdraw.findViewById(R.id.tv_history).performClick();
		ListView history = (ListView) withdraw.findViewById(R.id.lv_withdraw_history);
		// History rows exist only after the list is filled and laid out, so the wait precedes
		// reading child 0.
		AppRun.waitUntil(() -> history.getChildCount() > 0);
		assertEquals("招商银行", ((TextView) history.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("9999990000123451", ((TextView) history.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
	}
}
