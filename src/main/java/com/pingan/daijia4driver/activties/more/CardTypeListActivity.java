/*
 * Reuses the bank picker to choose a card type, replacing its items, title and result key in the
 * constructor, before onCreate reads them.
 */
package com.pingan.daijia4driver.activties.more;

/**
 * 选择银行卡类型，结果放在 "cardTypeName"
 */
public class CardTypeListActivity extends CardListActivity {

	public CardTypeListActivity() {
		items = new String[]{"储蓄卡", "信用卡"};
		title = "选择卡类型";
		resultKey = "cardTypeName";
	}
}
