// Stand-in for the Alipay SDK: the payment client; this build has no payment service, so every payment answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Answers at once with the client's result string: status 6001 (the payment was not made),
	 * in the form resultStatus={..};memo={..};result={..}.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={payment not made: no payment service in this build};result={}";
	}
}
