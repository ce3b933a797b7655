/*
 * Checks that the charge link on the login screen opens H5ChargeActivity with JavaScript on and
 * the server's goPay page loaded, that the page serves the charge title, and that both the back
 * key and the back arrow ask before leaving.
 */
package com.pingan.daijia4driver.activties.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.SpUtils;

/** 去充值 on the login screen opens the charge page; leaving it is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class H5ChargeActivityTest {

	@Test
	public void theLoginLinkOpensTheChargePage() throws Exception {
		AppRun.fresh();
		SpUtils.saveBoolean("isAgree", true);
		AppRun.launch();
		LoginActivity login = AppRun.next();
		login.findViewById(R.id.tv_to_charge).performClick();
		H5ChargeActivity charge = AppRun.next();

		WebView web = (WebView) charge.findViewById(R.id.wv_to_charge);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is built from the driver.server property, the same base that the direct fetch
		// below uses.
		assertEquals(System.getProperty("driver.server") + "safe_driving_ds/jdpay/pay/goPay", url);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Fetching the URL directly checks what the server serves, since the Robolectric WebView
		// only records the URL it was given.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>信息费充值</title>"));
		}

		// Back asks first; 取消 stays
		charge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full press, down then up, is sent so the check holds whichever event the screen
		// handles.
		charge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否取消本次充值", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(charge.isFinishing());
		// so does the arrow; 退出 leaves
		charge.findViewById(R.id.ll_left_panel).performClick();
		// The arrow's dialog shows its own title, different from the back key's message.
		assertEquals("您是否要退出充值？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(charge.isFinishing());
	}
}
