/*
 * Reply envelope whose order data arrives under the JSON key "map".
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.OrderInfo;

public class OrderInfoResp extends BaseResp {
	private OrderInfo map;

	public OrderInfo getMap() {
		return map;
	}

	public void setMap(OrderInfo map) {
		this.map = map;
	}
}
