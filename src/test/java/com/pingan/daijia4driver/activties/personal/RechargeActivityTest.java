/*
 * Tests the recharge screen reached from the more tab. A preset or typed amount goes into a JSON
 * params extra for H5ChargeActivity, which loads the server's recharge URL with that JSON as its
 * message. pay() clicks recharge, checks the started screen, feeds a result back and parses the
 * params, so each call sees the state left by the previous return. Invalid amounts stop with a
 * toast before any activity starts.
 */
package com.pingan.daijia4driver.activties.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.user.H5ChargeActivity;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	/**
	 * Shared with pay(), so a test must assign it before calling pay().
	 */
	private RechargeActivity recharge;

	private JSONObject pay() {
		recharge.findViewById(R.id.btn_recharge).performClick();
		Intent h5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(H5ChargeActivity.class.getName(), h5.getComponent().getClassName());
		// Feeds a result back as if the payment page had closed, so the next action starts from
		// the screen's state after a return.
		shadowOf(recharge).receiveResult(h5, 0, null);
		return JSONObject.parseObject(h5.getStringExtra("params"));
	}

	@Test
	public void aPresetOrTypedAmountOpensThePaymentPage() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_recharge).performClick();
		recharge = AppRun.next();
		// The window gives its text field the focus, as a device does for this target SDK.
		shadowOf(recharge).setCurrentFocus(recharge.findViewById(R.id.et_recharge_money));

		// The third preset gives an actualAmount of 300, sent with payType 3.
		recharge.findViewById(R.id.rb_recharge_money_three).performClick();
		recharge.findViewById(R.id.btn_recharge).performClick();
		Intent h5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JSONObject.parseObject("{\"driverCode\":\"1001\",\"driverName\":\"张建国\",\"actualAmount\":300,\"body\":\"信息费充值\",\"payType\":3}"),
				JSONObject.parseObject(h5.getStringExtra("params")));
		H5ChargeActivity page = AppRun.start(h5);
		// The expected URL is built from the same params extra that the screen received.
		assertEquals(System.getProperty("driver.server") + "jdpay/pay/recharge?message=" + h5.getStringExtra("params"),
				shadowOf((WebView) page.findViewById(R.id.wv_to_charge)).getLastLoadedUrl());
		// Coming back from the page selects 100 again.
		shadowOf(recharge).receiveResult(h5, 0, null);
		assertEquals(100, pay().getIntValue("actualAmount"));

		// A typed amount overrides the preset; nothing is below 1.
		((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("50");
		// pay() has also returned to the screen, so the next typed amount starts after a fresh
		// return.
		assertEquals(50, pay().getIntValue("actualAmount"));
		((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("0");
		recharge.findViewById(R.id.btn_recharge).performClick();
		assertEquals("最低充值金额1元", ShadowToast.getTextOfLatestToast());
		// Zero is refused before anything is launched.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anAmountPastTheWholeNumbersIsRefusedWithAToast() {
		AppRun.fresh();
		recharge = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
		((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("30000000000");
		recharge.findViewById(R.id.btn_recharge).performClick();
		assertEquals("充值金额请输入整数", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theAlipayPathAnswersUnpaid() {
		AppRun.fresh();
		recharge = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
		// Nothing in the screen chooses Alipay (its way is fixed to the H5 page); its own method asks the server and the payment client.
		recharge.getAlipayInfo();
		// Only a toast shows the outcome, so waiting for it covers both the server request and the
		// payment client's reply.
		AppRun.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
