/*
 * Checks that BankInfo.getNameOfBank turns a card's first six digits into one string holding the
 * bank name, a dot and the card type. An unknown six-digit prefix is expected to give an empty
 * string.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BankInfoTest {

	@Test
	public void binGivesBankAndCardTypeAsAddCardSplitsThem() {
		String name = BankInfo.getNameOfBank("6222021234567890123".substring(0, 6).toCharArray(), 0);
		// AddCardActivity: bank before '.', type after it minus the last two characters
		assertEquals("工商银行", name.substring(0, name.indexOf(".")));
		assertEquals("储蓄卡", name.substring(name.indexOf(".") + 1, name.length() - 2));

		name = BankInfo.getNameOfBank("622588".toCharArray(), 0);
		assertEquals("招商银行", name.substring(0, name.indexOf(".")));

		assertEquals("", BankInfo.getNameOfBank("999999".toCharArray(), 0));
	}
}
