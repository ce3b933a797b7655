/*
 * Reply envelope whose orderInfo field carries the order details; check isRespOk before reading
 * it.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.OrderDetailSwBean;

public class OrderDetailSwResp extends BaseResp {
	/**
	 * Stays null when the reply has no orderInfo key.
	 */
	private OrderDetailSwBean orderInfo;

	public OrderDetailSwBean getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderDetailSwBean orderInfo) {
		this.orderInfo = orderInfo;
	}
}
