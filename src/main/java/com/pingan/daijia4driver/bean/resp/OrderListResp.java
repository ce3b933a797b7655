/*
 * Adds a list of OrderBean entries to BaseResp, plus a toString that shows that list.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.OrderBean;

import java.util.List;

public class OrderListResp extends BaseResp {
	private List<OrderBean> resultList;

	public List<OrderBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<OrderBean> resultList) {
		this.resultList = resultList;
	}

	@Override
	public String toString() {
		return "OrderListResp [resultList=" + resultList + "]";
	}

	
}
