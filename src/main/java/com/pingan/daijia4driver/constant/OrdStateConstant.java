/*
 * Names integer business-order status codes from the table in the first field's Javadoc; only
 * codes 1 to 4, 6 and 12 have constants here.
 */
package com.pingan.daijia4driver.constant;

public class OrdStateConstant {
	//商务订单的状态
	/**1-待出发,2-到达等待,3-已开车,4-司机报单,5-乘客支付(已经支付),6-司机报单审核  7-乘客评价司机 8-乘客取消订单,12-司机未出发被取消*/
	public static final int BUSI_ORDER_RECEIVER = 1 ;
	public static final int BUSI_ORDER_READY = 2;
	public static final int BUSI_ORDER_START = 3;
	public static final int BUSI_ORDER_DRIVED = 4;
	//订单的状态
	public static final int BUSI_ORDER_BAODAN=6;
	//司机未出发被取消
	public static final  int BUSI_ORDER_DEPART=12;
}
