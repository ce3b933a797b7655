package com.pingan.daijia4driver.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the string PayTask.pay returns: resultStatus={...};memo={...};result={...}.
 * resultStatus "9000" is paid, "8000" still being confirmed.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text inside key={...}, up to the "}" that ends the field.
	 */
	private static String getValue(String raw, String key) {
		Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(raw);
		return m.find() ? m.group(1) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
