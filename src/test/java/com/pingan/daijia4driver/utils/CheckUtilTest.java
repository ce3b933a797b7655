/*
 * Pins CheckUtil's checks to edge cases. For checkPhone, eleven digits whose second digit is 3 to
 * 9 pass, while other lengths, a letter, a second digit of 2 and null fail. For isInteger, a sign,
 * a space, a decimal point or empty text fail.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilTest {

	@Test
	public void phoneMustBeElevenDigitsStartingWithOneAndThreeToNine() {
		assertTrue(CheckUtil.checkPhone("13812345678"));
		assertTrue(CheckUtil.checkPhone("19912345678"));
		assertFalse(CheckUtil.checkPhone("12812345678"));
		assertFalse(CheckUtil.checkPhone("1381234567"));
		assertFalse(CheckUtil.checkPhone("138123456789"));
		assertFalse(CheckUtil.checkPhone("1381234567a"));
		assertFalse(CheckUtil.checkPhone(null));
	}

	@Test
	public void integerMeansParseIntWillNotThrow() {
		assertTrue(CheckUtil.isInteger("60"));
		assertFalse(CheckUtil.isInteger("60.5"));
		assertFalse(CheckUtil.isInteger("-5"));
		assertFalse(CheckUtil.isInteger(" 60"));
		assertFalse(CheckUtil.isInteger(""));
		// Eleven digits exceed Integer.MAX_VALUE (2147483647), so this counts as not an integer.
		assertFalse(CheckUtil.isInteger("99999999999"));
	}
}
