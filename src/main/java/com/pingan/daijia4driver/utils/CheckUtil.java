package com.pingan.daijia4driver.utils;

import java.util.regex.Pattern;

/**
 * Checks for form input.
 */
public class CheckUtil {

	/**
	 * Mainland mobile number: 11 digits starting with 13 to 19.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * True only for plain digits that fit an int, so Integer.parseInt will not throw.
	 */
	public static boolean isInteger(String str) {
		if (str == null || !str.matches("\\d+")) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
