/*
 * Adds a CreateOrderBean list to BaseResp; the setter keeps the caller's list reference, so later
 * changes to it show through the getter.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.CreateOrderBean;

import java.util.List;

public class CreateOrderResp extends BaseResp{
	private List<CreateOrderBean> orderList;

	public List<CreateOrderBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<CreateOrderBean> orderList) {
		this.orderList = orderList;
	}
	
	
}
