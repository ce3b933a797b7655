/*
 * Tests the more tab for driver 1001. setUp logs in and keeps the MoreFragment's view in page, tab
 * switches tabs through the bottom bar, and tap clicks an entry and returns the intent it started.
 * The first test walks the entries to their activity, deep link, web page or system settings, and
 * checks that the update check answers with a toast. The second shows logout refused while
 * working; once work ends, confirming the dialog clears the stored password, opens LoginActivity
 * and finishes MainActivity.
 */
package com.pingan.daijia4driver.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import com.pingan.daijia4driver.activties.WebViewActivity;
import com.pingan.daijia4driver.activties.more.MoreDetailsActivity;
import com.pingan.daijia4driver.activties.more.OffmapsActivity;
import com.pingan.daijia4driver.activties.more.ResetPasswordActivity;
import com.pingan.daijia4driver.activties.more.WithdrawHistoryActivity;
import com.pingan.daijia4driver.activties.personal.RechargeActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	private MainActivity main;
	private View page;

	@Before
	public void setUp() {
		AppRun.fresh();
		main = AppRun.mainAs("1001", "123456");
		// The fragment is looked up in setUp, before its tab is shown, so page is already set when
		// a test first calls tab(R.id.rb_more).
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MoreFragment) {
				page = f.getView();
			}
		}
	}

	private void tab(int id) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1)).findViewById(id).performClick();
	}

	/** Taps the entry and answers the intent of the screen it started. */
	private Intent tap(int entry) {
		page.findViewById(entry).performClick();
		// Returns null when the tap started nothing, which screen would then turn into a
		// NullPointerException.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private String screen(int entry) {
		return tap(entry).getComponent().getClassName();
	}

	@Test
	public void everyEntryOpensItsScreenOrPageAndTheUpdateCheckAnswers() {
		tab(R.id.rb_more);
		// The balance loads asynchronously from the server; for this driver it is 520.5.
		AppRun.waitUntil(() -> "520.5".equals(((TextView) page.findViewById(R.id.tv_balance)).getText().toString()));
		assertEquals("V1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(RechargeActivity.class.getName(), screen(R.id.item_recharge));
		assertEquals(MoreDetailsActivity.class.getName(), screen(R.id.item_info_fee_detail));
		assertEquals(WithdrawHistoryActivity.class.getName(), screen(R.id.item_info_fee_withdraw));
		assertEquals(ResetPasswordActivity.class.getName(), screen(R.id.item_reset_psw));
		assertEquals(OffmapsActivity.class.getName(), screen(R.id.item_offline_map));
		assertEquals("rong://com.pingan.daijia4driver/conversationlist", tap(R.id.item_im_history).getDataString());
		Intent study = tap(R.id.item_driver_study);
		assertEquals(WebViewActivity.class.getName(), study.getComponent().getClassName());
		// endsWith leaves the host of the study page unchecked and pins only its path.
		assertTrue(study.getStringExtra("url").endsWith("/driverstudy/driver-study/index.html"));
		assertEquals("司机代驾业务模式约定", tap(R.id.item_agreements).getStringExtra("title"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.item_safe_info).getVisibility());
		assertEquals("保险说明", tap(R.id.item_safe_info).getStringExtra("title"));
		Intent settings = tap(R.id.item_setting);
		// The settings entry opens the system app-details screen for this app's package.
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:com.pingan.daijia4driver", settings.getDataString());
		page.findViewById(R.id.item_check_update).performClick();
		AppRun.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutIsRefusedWhileWorkingAndOtherwiseClearsThePasswordAndOpensLogin() {
		// Work cannot start without a location, and isStartWork turns true only asynchronously,
		// hence both waits.
		AppRun.fix(39.9152, 116.4040);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		AppRun.tapWork(main);
		AppRun.waitUntil(() -> AppRun.locationService().isStartWork());
		tab(R.id.rb_more);
		page.findViewById(R.id.item_logout).performClick();
		// While working, logout is refused with a toast and the stored password stays 123456.
		assertEquals("请先结束工作...", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", SpUtils.loadString("key_driver_pwd", ""));

		tab(R.id.rb_workbench);
		// Tapping the work button again ends the shift before logout is tried once more.
		AppRun.tapWork(main);
		AppRun.waitUntil(() -> !AppRun.locationService().isStartWork());
		tab(R.id.rb_more);
		page.findViewById(R.id.item_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定需要退出登录？", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
		// Confirming empties key_driver_pwd; loading with x as the default tells an empty value
		// from a missing one.
		confirm.findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SpUtils.loadString("key_driver_pwd", "x"));
		assertTrue(main.isFinishing());
	}
}
