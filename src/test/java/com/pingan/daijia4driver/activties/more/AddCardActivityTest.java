/*
 * Follows card binding from two starts. The first is a login by a driver without a card, which
 * lands on the add-card screen; the second is the add-card screen started on its own. The number
 * field is checked for its grouping and its check digit, and the details screen for the bank and
 * card type it derives. The bind is checked through its toast, the recharge screen, and a card
 * that a later login and the withdraw screen both show.
 */
package com.pingan.daijia4driver.activties.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.personal.RechargeActivity;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aDriverWithoutACardAddsOneAtLogin() {
		AppRun.fresh();
		SpUtils.saveBoolean("isAgree", true);
		SpUtils.saveString("key_driver_code", "1004");
		SpUtils.saveString("key_driver_pwd", "444444");
		// Driver 1004 has no bound card, so the login leads straight to the add-card screen
		// showing the driver's name.
		AppRun.launch();
		AddCardActivity add = AppRun.next();
		assertEquals("赵强", text(add, R.id.tv_card_name));

		EditText number = (EditText) add.findViewById(R.id.et_card_num);
		number.setText("6222020400112233443");
		// The field regroups the digits in fours as they are entered: 19 digits become five
		// groups, the last of three.
		assertEquals("6222 0204 0011 2233 443", number.getText().toString());
		add.findViewById(R.id.btn_submit).performClick();
		// Only the last digit differs from the number accepted below, so this refusal comes from
		// the check digit.
		assertEquals("银行卡格式不正确", ShadowToast.getTextOfLatestToast());

		// A good check digit; the first six digits name the bank and the card type.
		number.setText("6222020400112233442");
		add.findViewById(R.id.btn_submit).performClick();
		AddCardMessageActivity details = AppRun.next();
		assertEquals("工商银行", text(details, R.id.bank));
		assertEquals("储蓄卡", text(details, R.id.card_type));
		((EditText) details.findViewById(R.id.phone)).setText("13800001004");
		// A phone number is filled in before submitting, and the bind then opens the recharge
		// screen with its toast.
		details.findViewById(R.id.submit).performClick();
		RechargeActivity recharge = AppRun.next();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The recharge screen's left panel leads back to the main screen.
		recharge.findViewById(R.id.ll_left_panel).performClick();
		assertEquals(MainActivity.class, AppRun.next().getClass());

		// The stand-in keeps the card: the next start logs in with it and the withdraw screen shows it.
		MainActivity main = AppRun.mainAs("1004", "444444");
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_info_fee_withdraw).performClick();
		WithdrawHistoryActivity withdraw = AppRun.next();
		// The label joins the bank with the last four digits of the bound number, here 3442.
		assertEquals("工商银行  (尾号3442)", text(withdraw, R.id.tv_more_withdraw_card));
		assertEquals("储蓄卡", text(withdraw, R.id.tv_more_withdraw_cardtype));
	}

	@Test
	public void aShortNumberWithAGoodCheckDigitGoesOnToChooseTheBank() {
		AppRun.fresh();
		AddCardActivity add = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AddCardActivity.class));
		((EditText) add.findViewById(R.id.et_card_num)).setText("18");
		add.findViewById(R.id.btn_submit).performClick();
		AddCardMessageActivity details = AppRun.next();
		assertEquals("18", details.getIntent().getStringExtra("cardNumber"));
		assertEquals("", text(details, R.id.bank));
	}
}
