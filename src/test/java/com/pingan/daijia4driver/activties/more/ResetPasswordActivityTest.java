/*
 * Covers the password-change screen opened from the More tab by a logged-in driver. setUp logs in
 * as 1001 with 123456 and opens the screen before each test. change() fills the old, new and
 * repeated fields and taps the button. One test changes the password, lands on the login screen
 * and logs in with the new one. The other steps through each local check, which answers with a
 * toast and no progress dialog, then sends a wrong old password that is refused.
 */
package com.pingan.daijia4driver.activties.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;

/** 修改密码 on the More tab, for the logged-in driver. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	private ResetPasswordActivity reset;

	@Before
	public void setUp() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_reset_psw).performClick();
		reset = AppRun.next();
	}

	private void change(String old, String fresh, String again) {
		((EditText) reset.findViewById(R.id.et_reset_old_password)).setText(old);
		((EditText) reset.findViewById(R.id.et_reset_new_password)).setText(fresh);
		((EditText) reset.findViewById(R.id.et_reset_confirm_password)).setText(again);
		reset.findViewById(R.id.btn_reset_password).performClick();
	}

	@Test
	public void aChangedPasswordReturnsToLoginAndLogsIn() {
		// The driver-number row is hidden on this path.
		assertEquals(View.GONE, reset.findViewById(R.id.ll_driver_no).getVisibility());
		change("123456", "abc12345", "abc12345");
		// Success opens the login screen, shows 密码修改成功 and finishes this screen.
		LoginActivity login = AppRun.next();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		// The login name field comes prefilled with the driver number 1001.
		assertEquals("1001", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
		((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class, AppRun.next().getClass());
	}

	@Test
	public void eachFieldIsCheckedAndAWrongOldPasswordRefused() {
		// Dialogs already shown are counted so that the later check compares against this count
		// instead of zero.
		int dialogs = ShadowDialog.getShownDialogs().size();
		change("", "abc12345", "abc12345");
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		change("123456", "", "");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		change("123456", "abc12345", "abc12346");
		assertEquals("新密码和重复密码必须相同", ShadowToast.getTextOfLatestToast());
		// abc12 has five characters, below the 6 to 14 the message requires.
		change("123456", "abc12", "abc12");
		assertEquals("密码必须是6-14位的字母或数字", ShadowToast.getTextOfLatestToast());
		// no "正在修改..." progress dialog: nothing was sent
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// 654321 differs from the 123456 used to log in, so the change is sent and refused
		// asynchronously, and no activity is started.
		change("654321", "abc12345", "abc12345");
		AppRun.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
