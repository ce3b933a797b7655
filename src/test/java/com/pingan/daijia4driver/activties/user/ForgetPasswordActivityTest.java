/*
 * Tests the password reset reached from the login screen. A code is requested for a driver code
 * and phone, read back from the backend's driver record rather than from an SMS, and sent with a
 * new password. setUp accepts the agreement so that launch reaches LoginActivity, and leaves
 * forget set to the reset screen for every test. One test follows a reset through to a login with
 * the new password; the other covers a mismatched phone, a short password and a wrong code.
 */
package com.pingan.daijia4driver.activties.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/** From the login screen, a new password set with the code the backend sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private ForgetPasswordActivity forget;

	@Before
	public void setUp() {
		AppRun.fresh();
		// With isAgree set before launch, AppRun.next is expected to return LoginActivity.
		SpUtils.saveBoolean("isAgree", true);
		AppRun.launch();
		LoginActivity login = AppRun.next();
		login.findViewById(R.id.tv_forget).performClick();
		forget = AppRun.next();
	}

	private void type(int id, String text) {
		((EditText) forget.findViewById(id)).setText(text);
	}

	/** Asks for a code; returns the one the backend stand-in sent for the driver (no SMS goes out). */
	private String requestCode(String code, String phone) {
		type(R.id.et_work_code, code);
		type(R.id.et_phone, phone);
		forget.findViewById(R.id.btn_get_yzm).performClick();
		// Any toast means the request was answered, whether it succeeded or not; the caller checks
		// which.
		AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return smsSent(code);
	}

	@SuppressWarnings("unchecked")
	private static String smsSent(String driver) {
		try {
			Object backend = System.getProperties().get(Backend.class.getName());
			Field db = backend.getClass().getDeclaredField("db");
			db.setAccessible(true);
			for (Map<String, Object> d : (List<Map<String, Object>>) ((Map<String, Object>) db.get(backend)).get("drivers")) {
				if (driver.equals(d.get("driverCode"))) {
					// Returns the code the backend stored for the matching driver, or null when no
					// driver matches.
					return (String) d.get("smsVerify");
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aResetWithTheSmsCodeLetsTheNewPasswordLogIn() {
		String sms = requestCode("1001", "13800001001");
		assertEquals("消息发送成功", ShadowToast.getTextOfLatestToast());
		Button button = (Button) forget.findViewById(R.id.btn_get_yzm);
		// The button changes to a seconds countdown and cannot be clicked while it runs.
		AppRun.waitUntil(() -> button.getText().toString().endsWith("秒"));
		assertFalse(button.isClickable());
		// Sixty seconds of main-looper time end the countdown, which restores the label and
		// clickability.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());

		type(R.id.et_yzm, sms);
		type(R.id.et_new_password, "a1b2c3d4");
		forget.findViewById(R.id.btn_forget).performClick();
		// A successful change goes back to LoginActivity and finishes the reset screen.
		LoginActivity login = AppRun.next();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());

		((EditText) login.findViewById(R.id.et_login_name)).setText("1001");
		((EditText) login.findViewById(R.id.et_password)).setText("a1b2c3d4");
		login.findViewById(R.id.btn_login).performClick();
		// Reaching MainActivity with the new password shows the backend stored it.
		assertEquals(MainActivity.class, AppRun.next().getClass());
	}

	@Test
	public void aBadPhoneLengthOrCodeIsRefused() {
		requestCode("1001", "13800009999");
		assertEquals("手机号与工号不匹配", ShadowToast.getTextOfLatestToast());
		// The label still reading 获取验证码 shows that no countdown started after the mismatch.
		assertEquals("获取验证码", ((Button) forget.findViewById(R.id.btn_get_yzm)).getText().toString());

		// Clearing the toasts makes the next requestCode wait for a fresh answer and not for the
		// mismatch toast.
		ShadowToast.reset();
		String sms = requestCode("1001", "13800001001");
		type(R.id.et_yzm, sms);
		type(R.id.et_new_password, "12345");
		// The dialog count taken before the click lets the check below tell whether a progress
		// dialog appeared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		forget.findViewById(R.id.btn_forget).performClick();
		// 12345 has five characters, one fewer than the six the rule requires.
		assertEquals("密码必须是6-14位的字母或数字", ShadowToast.getTextOfLatestToast());
		// no "正在提交" progress dialog: nothing was sent
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// Picks a code that is sure to differ from the one sent, whatever its value.
		type(R.id.et_yzm, sms.equals("000000") ? "111111" : "000000");
		type(R.id.et_new_password, "a1b2c3d4");
		forget.findViewById(R.id.btn_forget).performClick();
		AppRun.waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// No activity starts after a failed change, so the reset screen stays.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
