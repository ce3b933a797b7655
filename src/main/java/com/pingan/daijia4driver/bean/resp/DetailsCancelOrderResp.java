/*
 * Adds a list of DetailsCancelOrderBean entries, named resultResonList, to BaseResp; the list is
 * null until its setter runs and is stored without copying.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.DetailsCancelOrderBean;

import java.util.List;

public class DetailsCancelOrderResp extends BaseResp {

	private List<DetailsCancelOrderBean> resultResonList;

	public List<DetailsCancelOrderBean> getResultResonList() {
		return resultResonList;
	}

	public void setResultResonList(List<DetailsCancelOrderBean> resultResonList) {
		this.resultResonList = resultResonList;
	}
}
