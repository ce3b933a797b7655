/*
 * Adds a list of FeedBackBean entries, stored in listMap, to BaseResp through a plain getter and
 * setter.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.FeedBackBean;

import java.util.List;

public class FeedBackResp extends BaseResp {

	private List<FeedBackBean> listMap;

	public List<FeedBackBean> getListMap() {
		return listMap;
	}

	public void setListMap(List<FeedBackBean> listMap) {
		this.listMap = listMap;
	}
}
