/*
 * Tests DriverAgreementActivity, which setUp reaches by launching the app from a fresh state and
 * checks has loaded the agreement page into its WebView. The load helper plays a successful load
 * through the WebView's callbacks: progress through the chrome client, then onPageFinished through
 * the view client. The tests tap the agree button and the tick row in different load states, then
 * read the toast, the saved isAgree flag and the next screen.
 */
package com.pingan.daijia4driver.activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/** The first launch shows the driver agreement; agreeing needs the loaded page and the tick. */
@RunWith(RobolectricTestRunner.class)
public class DriverAgreementActivityTest {

	/**
	 * The URL the activity must load; it is also passed to onPageFinished, so the finished URL
	 * matches the requested one.
	 */
	private static final String PAGE = "http://h5.agreement.example/c/driverAgreement.html";

	private DriverAgreementActivity agreement;
	private WebView web;
	private View agree;

	@Before
	public void setUp() {
		AppRun.fresh();
		AppRun.launch();
		agreement = AppRun.next();
		web = (WebView) agreement.findViewById(R.id.wv_agreement);
		agree = agreement.findViewById(R.id.btn_agree);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
	}

	/** The page as the WebView reports it: some progress, then done. */
	private void load() {
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
	}

	@Test
	public void agreeingAfterTheLoadAndTheTickOpensLogin() {
		agree.performClick();
		// Agreeing before any load is refused with the wait-for-load toast.
		assertEquals("请等待协议加载完成！", ShadowToast.getTextOfLatestToast());
		load();
		agree.performClick();
		assertEquals("请选择我已阅读并同意以上条款！", ShadowToast.getTextOfLatestToast());
		// With false as the default, only a stored true could fail this check.
		assertFalse(SpUtils.loadBoolean("isAgree", false));

		// Tapping the ll_agree row sets the tick, after which agreeing stores the flag and opens
		// login.
		agreement.findViewById(R.id.ll_agree).performClick();
		agree.performClick();
		assertTrue(SpUtils.loadBoolean("isAgree", false));
		assertEquals(LoginActivity.class, AppRun.next().getClass());
	}

	@Test
	public void aFailedLoadIsRefusedAndBackDeclines() {
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
		// After the error, the activity loads its bundled offline page with the agreement URL
		// appended after two question marks.
		assertEquals("file:///android_asset/noNet.html??" + PAGE, shadowOf(web).getLastLoadedUrl());
		// Full progress after a failed load still does not allow agreeing, even with the tick set.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		agreement.findViewById(R.id.ll_agree).performClick();
		agree.performClick();
		assertEquals("协议加载失败，请检查网络并点击上方链接重新加载！", ShadowToast.getTextOfLatestToast());

		// The left panel declines; with true as the default, the check holds only if false was
		// stored, and the screen finishes.
		agreement.findViewById(R.id.ll_left_panel).performClick();
		assertFalse(SpUtils.loadBoolean("isAgree", true));
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void theOfflinePageShownForAFailedLoadIsNoAgreement() {
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// the offline page loads in its place
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// The finished load of the offline page's URL must not count as the agreement being
		// loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		agreement.findViewById(R.id.ll_agree).performClick();
		agree.performClick();
		assertEquals("协议加载失败，请检查网络并点击上方链接重新加载！", ShadowToast.getTextOfLatestToast());
		assertFalse(SpUtils.loadBoolean("isAgree", false));
	}
}
