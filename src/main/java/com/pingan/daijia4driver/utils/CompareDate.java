/*
 * Sorts ReserveTime entries by ascending getReserveTime; Long.compare avoids overflow from
 * subtracting two longs.
 */
package com.pingan.daijia4driver.utils;

import com.pingan.daijia4driver.bean.ReserveTime;

import java.util.Comparator;

public class CompareDate implements Comparator<ReserveTime> {
	@Override
	public int compare(ReserveTime reserveTime1, ReserveTime reserveTime2) {
		
		return Long.compare(reserveTime1.getReserveTime(), reserveTime2.getReserveTime());
	}
}
