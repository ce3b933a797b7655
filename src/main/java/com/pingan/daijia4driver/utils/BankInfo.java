package com.pingan.daijia4driver.utils;

/**
 * Finds the bank and card type from the first six digits of a card number (its BIN).
 */
public class BankInfo {

	/**
	 * BIN, bank, card type, card number length.
	 */
	private static final String[][] BINS = {
			{"622202", "工商银行", "储蓄卡", "19"},
			{"622208", "工商银行", "储蓄卡", "19"},
			{"955880", "工商银行", "储蓄卡", "19"},
			{"621700", "建设银行", "储蓄卡", "19"},
			{"622700", "建设银行", "储蓄卡", "19"},
			{"436742", "建设银行", "储蓄卡", "19"},
			{"622848", "农业银行", "储蓄卡", "19"},
			{"622845", "农业银行", "储蓄卡", "19"},
			{"601382", "中国银行", "储蓄卡", "19"},
			{"456351", "中国银行", "储蓄卡", "19"},
			{"621661", "中国银行", "储蓄卡", "19"},
			{"622260", "交通银行", "储蓄卡", "19"},
			{"622262", "交通银行", "储蓄卡", "19"},
			{"622588", "招商银行", "储蓄卡", "16"},
			{"410062", "招商银行", "储蓄卡", "16"},
			{"621483", "招商银行", "储蓄卡", "16"},
			{"621799", "邮政储蓄银行", "储蓄卡", "19"},
			{"622188", "邮政储蓄银行", "储蓄卡", "19"},
			{"415599", "民生银行", "储蓄卡", "16"},
			{"622622", "民生银行", "储蓄卡", "16"},
			{"622630", "华夏银行", "储蓄卡", "16"},
			{"622632", "华夏银行", "储蓄卡", "16"},
			{"602969", "北京银行", "储蓄卡", "19"}
	};

	/**
	 * Reads six digits of bin from offset. Returns "bank.type" followed by the two-digit card
	 * length (AddCardActivity cuts those two off), e.g. "工商银行.储蓄卡19"; "" when the BIN is
	 * unknown.
	 */
	public static String getNameOfBank(char[] bin, int offset) {
		String prefix = new String(bin, offset, 6);
		for (String[] row : BINS) {
			if (row[0].equals(prefix)) {
				return row[1] + "." + row[2] + row[3];
			}
		}
		return "";
	}
}
