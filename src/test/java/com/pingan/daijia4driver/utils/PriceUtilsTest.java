/*
 * Fixes the fares expected from PriceUtils for TYPE_A: the start price for each hour band, the
 * charge for kilometres past five, and the wait and overtime fees.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class PriceUtilsTest {

	/**
	 * Builds a local-time timestamp at half past the given hour, so each call lands well inside
	 * one hour band.
	 */
	private static long at(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 2, hour, 30, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void startPriceFollowsTheHourBand() {
		assertEquals(16, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 3f, at(8), 0, false));
		assertEquals(36, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 3f, at(22), 0, false));
		assertEquals(56, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 3f, at(23), 0, false));
		assertEquals(76, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 3f, at(2), 0, false));
	}

	@Test
	public void eachStartedKilometrePastFiveCostsTwo() {
		assertEquals(16, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 5f, at(8), 0, false));
		// 5.3 km is one started kilometre past five, so 16 + 2 = 18. 8 km adds three, so 16 + 6 =
		// 22.
		assertEquals(18, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 5.3f, at(8), 0, false));
		assertEquals(22, PriceUtils.getDriveringFee(PriceUtils.TYPE_A, 8f, at(8), 0, false));
	}

	@Test
	public void waitFeeStartsAfterTenFreeMinutes() {
		assertEquals(0, PriceUtils.getWaitFee(600));
		assertEquals(2, PriceUtils.getWaitFee(601));
		assertEquals(4, PriceUtils.getWaitFee(901));
		assertEquals(60, PriceUtils.getSwOverFee(301));
		assertEquals(120, PriceUtils.getSwOverFee(3901));
	}
}
