/*
 * Checks that the shared DistanceComputeUtils instance gives kilometres between two
 * latitude/longitude pairs, and zero for the same point.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceComputeUtilsTest {

	@Test
	public void distanceIsInKilometres() {
		DistanceComputeUtils utils = DistanceComputeUtils.getInstance();
		// 0.01 degree of latitude is about 1.11 km
		assertEquals(1.112, utils.getLongDistance(39.90, 116.40, 39.91, 116.40), 0.002);
		assertEquals(0, utils.getLongDistance(39.90, 116.40, 39.90, 116.40), 0);
	}
}
