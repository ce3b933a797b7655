/*
 * Drives the More tab of a logged-in main screen through its three web entries. Each entry's URL
 * is read from the WebView shadow and its page name from the activity's mPageName field. The
 * screen is also started directly with a URL that has no scheme, to check that it is refused with
 * a toast and nothing is loaded.
 */
package com.pingan.daijia4driver.activties;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.constant.ConstantUrl;

/** The More tab's web pages (driver study, business agreement, insurance) in WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	/**
	 * Reads the last URL loaded by Robolectric's WebView shadow, so it returns null when loadUrl
	 * was never called. The refusal test relies on that null.
	 */
	private static String loaded(WebViewActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void theMoreTabOpensEachPageWithItsTitle() {
		MainActivity main = AppRun.mainAs("1001", "123456");
		// The More tab must be selected first so the item views can be found under main. After
		// that, each item click starts one activity, and AppRun.next() picks them up in the order
		// they were started.
		main.findViewById(R.id.rb_more).performClick();

		main.findViewById(R.id.item_driver_study).performClick();
		WebViewActivity page = AppRun.next();
		assertEquals("http://apph5.driverapp.example/driverstudy/driver-study/index.html", loaded(page));
		assertEquals("司机学习", page.mPageName);

		main.findViewById(R.id.item_agreements).performClick();
		page = AppRun.next();
		assertEquals(ConstantUrl.driverAgreement, loaded(page));
		assertEquals("司机代驾业务模式约定", page.mPageName);

		main.findViewById(R.id.item_safe_info).performClick();
		page = AppRun.next();
		assertEquals("http://apph5.driverapp.example/c/driverProtocolTwo.html", loaded(page));
		assertEquals("保险说明", page.mPageName);
	}

	@Test
	public void aMalformedUrlIsRefused() {
		// The url extra has no scheme, so the activity shows the format toast and never reaches
		// loadUrl.
		WebViewActivity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "apph5/driverstudy/index.html").putExtra("title", "司机招募"));
		assertEquals("url格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(null, loaded(page));
	}
}
