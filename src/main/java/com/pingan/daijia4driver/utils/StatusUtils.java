/*
 * Works out the driver's work status from saved preferences. With a saved order code the status is
 * servicing when key_drivering is true and ordering otherwise. Without an order code, an online
 * start time of 0 means work has not started; any other value means waiting for an order.
 */
package com.pingan.daijia4driver.utils;

import android.text.TextUtils;

public class StatusUtils {
	public static String getStatus() {
		String orderCode = SpUtils.loadString("key_order_code", "");
		String s = "";
		if (!TextUtils.isEmpty(orderCode)) {
			boolean isDrivering = SpUtils.loadBoolean("key_drivering", false);
			if (isDrivering) {
				s = Constant.WS_SERVCING;
			} else {
				s = Constant.WS_ORDERING;
			}
		} else {
			long startWorkTime = SpUtils.loadLong("key_online_time_start", 0);
			if (startWorkTime == 0) {
				s = Constant.WS_NOT_START_WORK;
			} else {
				s = Constant.WS_WAITING_FOR_ORDER;
			}
		}
		return s;
	}

}
