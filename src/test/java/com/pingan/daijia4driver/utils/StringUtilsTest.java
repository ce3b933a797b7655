/*
 * Checks StringUtils' blank and empty tests and its clock formats. timeToString prints seconds as
 * hh:mm:ss, and timeToString1 either lets hours pass 24 or adds a day field.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void blankIncludesWhitespaceButEmptyDoesNot() {
		assertTrue(StringUtils.isBlank(null));
		assertTrue(StringUtils.isBlank(" \t"));
		assertFalse(StringUtils.isBlank(" a "));
		assertTrue(StringUtils.isEmpty(""));
		assertFalse(StringUtils.isEmpty(" "));
		assertFalse(StringUtils.checkPhone("1381234567"));
	}

	@Test
	public void secondsAreShownAsClockFields() {
		assertEquals("00:00:00", StringUtils.timeToString(0));
		// 3725 s is 3600 s (1 h), plus 120 s (2 min), plus 5 s.
		assertEquals("01:02:05", StringUtils.timeToString(3725));
		// 93600 s is 26 hours, and the hour field does not wrap at 24.
		assertEquals("26:00:00", StringUtils.timeToString1(93600, 0, 0, 0));
		// the appointment countdown splits days, hours, minutes and seconds on ':'
		assertArrayEquals(new String[]{"01", "01", "01", "01"}, StringUtils.timeToString1(90061, 0, 0, 0, 0).split(":"));
	}
}
