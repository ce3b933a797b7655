/*
 * Converts between Date and "yyyy-MM-dd HH:mm:ss" text. Each call builds its own SimpleDateFormat,
 * since that class is not thread-safe; toString is the same as converToString.
 */
package com.pingan.daijia4driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date converToDate(String str) throws ParseException {
		// Throws ParseException when the start of the text does not match the pattern.
		return new SimpleDateFormat(PATTERN).parse(str);
	}

	public static String converToString(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}

	public static String toString(Date date) {
		return converToString(date);
	}
}
