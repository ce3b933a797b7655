package com.pingan.daijia4driver.activties.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		AppRun.fresh();
		SpUtils.saveBoolean("isAgree", true);
		AppRun.launch();
		login = AppRun.next();
	}

	private void logIn(String code, String password) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(code);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void aGoodPasswordReachesTheMainScreen() {
		logIn("1001", "123456");
		assertEquals(MainActivity.class, AppRun.next().getClass());
		assertEquals("张建国", SpUtils.loadString("key_driver_name", ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		logIn("1001", "654321");
		AppRun.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
