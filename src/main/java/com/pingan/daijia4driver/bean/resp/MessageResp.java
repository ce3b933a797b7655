/*
 * Adds a list of MessageBean entries, held in listMap, to BaseResp; the list is null until
 * setListMap is called.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.MessageBean;

import java.util.List;

public class MessageResp extends BaseResp{
	private List<MessageBean> listMap;

	public List<MessageBean> getListMap() {
		return listMap;
	}

	public void setListMap(List<MessageBean> listMap) {
		this.listMap = listMap;
	}
}
