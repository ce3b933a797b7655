/*
 * Adds a list of OrderDetailBean entries, resultList, to BaseResp, stored and returned as the same
 * reference with no checks.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.OrderDetailBean;

import java.util.List;

public class OrderDetailResp extends BaseResp {

	private List<OrderDetailBean> resultList;

	public List<OrderDetailBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<OrderDetailBean> resultList) {
		this.resultList = resultList;
	}

	
}
