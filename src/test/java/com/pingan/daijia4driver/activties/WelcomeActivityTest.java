/*
 * Checks how the splash screen routes after an automatic login with the code and password that
 * launchAs saves in SpUtils before AppRun.launch. Each test starts from AppRun.fresh. It then
 * reads which activity was started next, the latest toast or dialog, and the saved flags. One test
 * rewrites a driver record inside the backend object, reached by reflection through the system
 * properties, so that the login reply carries a different shield code and message.
 */
package com.pingan.daijia4driver.activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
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

import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.more.AddCardActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/** The splash logs in with the stored code and password and routes by the reply. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void theStoredLoginReachesTheMainScreen() {
		// mainAs logs in through the splash and returns the main screen. Afterwards the saved
		// login flag, the static life-driver flag and the saved card number show what the reply
		// stored.
		assertEquals(MainActivity.class, AppRun.mainAs("1001", "123456").getClass());
		assertTrue(SpUtils.loadBoolean("isLogin", false));
		assertTrue(App.isLifeDriver);
		assertEquals("6222020200112233445", SpUtils.loadString("cardNumber", ""));
	}

	@Test
	public void theReplyRoutesToAddCardTheDialogOrLogin() {
		// This driver has no bound card, so the reply leads to the add-card screen along with its
		// toast.
		launchAs("1004", "444444");
		assertEquals(AddCardActivity.class, AppRun.next().getClass());
		assertEquals("还未绑定银行卡，先添加银行卡", ShadowToast.getTextOfLatestToast());

		// a terminated account (2002) gets the notice and goes nowhere
		Activity welcome = launchAs("1080", "808080");
		// The default of true keeps the wait going until isLogin is actually saved as false, which
		// is when the dialog has been raised.
		AppRun.waitUntil(() -> !SpUtils.loadBoolean("isLogin", true));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您已和示例公司解约，不能用代驾软件！", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		// No activity was started and the splash is not finishing, so the dialog is the only
		// outcome for this code.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(welcome.isFinishing());

		// a stored password the server refuses: its message, then the login screen, whose 去充值
		// link is gone since a login has once succeeded
		launchAs("1001", "000000");
		Activity login = AppRun.next();
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.tv_to_charge).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anotherShieldCodeShowsItsMessageThenLogin() throws Exception {
		// The backend object is found in the system properties under the Backend class name, and
		// its private db field is opened by reflection. The driver maps are changed in place, so
		// the next login reply is built from the edited record.
		Object backend = System.getProperties().get(Backend.class.getName());
		Field db = backend.getClass().getDeclaredField("db");
		db.setAccessible(true);
		for (Map<String, Object> d : (List<Map<String, Object>>) ((Map<String, Object>) db.get(backend)).get("drivers")) {
			if ("1001".equals(d.get("driverCode"))) {
				d.put("shieldCode", 2003);
				d.put("shieldMsg", "请先阅读最新公告");
			}
		}
		// With shield code 2003 the record's shieldMsg appears as a toast and the login screen
		// opens. Under 2002, by contrast, the splash keeps a dialog and goes nowhere.
		launchAs("1001", "123456");
		assertEquals(LoginActivity.class, AppRun.next().getClass());
		assertEquals("请先阅读最新公告", ShadowToast.getTextOfLatestToast());
	}

	private static Activity launchAs(String code, String password) {
		// The agreement flag and both credentials are saved before launch, because the splash
		// reads them when it starts. The returned activity is the splash itself.
		SpUtils.saveBoolean("isAgree", true);
		SpUtils.saveString("key_driver_code", code);
		SpUtils.saveString("key_driver_pwd", password);
		return AppRun.launch();
	}
}
