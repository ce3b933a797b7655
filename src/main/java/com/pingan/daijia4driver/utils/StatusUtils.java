package com.pingan.daijia4driver.utils;

import android.text.TextUtils;

public class StatusUtils {
	/**
	 * Returns "1" or "4" when an order code is saved, depending on key_drivering. With no order it
	 * returns "3" if no start time is stored, and "2" otherwise.
	 */
	public static String getStatus() {
		String orderCode = SpUtils.loadString("key_order_code", "");
		String s = "";
		if (!TextUtils.isEmpty(orderCode)) {
			boolean isDrivering = SpUtils.loadBoolean("key_drivering", false);
			if (isDrivering) {
				s = "1";
			} else {
				s = "4";
			}
		} else {
			long startWorkTime = SpUtils.loadLong("key_online_time_start", 0);
			if (startWorkTime == 0) {
				s = "3";
			} else {
				s = "2";
			}
		}
		return s;
	}

}
