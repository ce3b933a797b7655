package com.pingan.daijia4driver.utils;

public class StringUtils {

	/**
	 * Null, "" or whitespace only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean checkPhone(String phone) {
		return CheckUtil.checkPhone(phone);
	}

	/**
	 * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
	 */
	public static String timeToString(int seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * Seconds as "dd:HH:mm:ss". Only seconds counts; the other arguments are ignored.
	 */
	public static String timeToString1(int seconds, int day, int hour, int min, int sec) {
		return String.format("%02d:%02d:%02d:%02d", seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * Seconds as "HH:mm:ss". Only seconds counts; the other arguments are ignored.
	 */
	public static String timeToString1(int seconds, int hour, int min, int sec) {
		return timeToString(seconds);
	}
}
