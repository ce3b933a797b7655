/*
 * Drives the login screen under Robolectric. Each test starts from AppRun.fresh() with isAgree
 * stored as true, launches the app and takes the next screen as the LoginActivity. logIn then
 * fills both fields and taps the login button. The tests check three outcomes: a good pair opens
 * MainActivity and saves the driver's name, a rejected pair shows the reply's toast and starts
 * nothing, and a blank field is refused before the progress dialog. The IMEI button shows the
 * device id set on the shadow TelephonyManager.
 */
package com.pingan.daijia4driver.activties.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		AppRun.fresh();
		// Stored before AppRun.launch(), so the app already finds isAgree true when it starts.
		SpUtils.saveBoolean("isAgree", true);
		AppRun.launch();
		// The cast makes setUp fail at once if any screen other than LoginActivity comes next.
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
		// The reply comes asynchronously, so the test waits for the toast rather than reading it
		// right after the click.
		AppRun.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// null means no activity was started, so the failed login stays on the form.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequestAndImeiShowsTheDeviceId() {
		logIn("1001", "");
		assertEquals("用户名和密码不能空", ShadowToast.getTextOfLatestToast());
		// A name of one space gets the same toast as an empty password, so blank text is refused
		// and not only empty text.
		logIn(" ", "123456");
		assertEquals("用户名和密码不能空", ShadowToast.getTextOfLatestToast());
		// the "正在登录..." progress dialog comes just before the request
		assertEquals(null, ShadowDialog.getLatestDialog());

		// The id is set on the shadow before the tap, so the dialog can be compared with a known
		// value.
		shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864213057913468");
		login.findViewById(R.id.btn_get_imei).performClick();
		assertEquals("864213057913468", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
	}
}
