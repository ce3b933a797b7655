/*
 * Adds a list of WithdrawBean entries, applyList, to BaseResp; it stays null until set and is kept
 * by reference.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.WithdrawBean;

import java.util.List;

public class WithdrawResp extends BaseResp {
	private List<WithdrawBean> applyList;

	public List<WithdrawBean> getApplyList() {
		return applyList;
	}

	public void setApplyList(List<WithdrawBean> applyList) {
		this.applyList = applyList;
	}

}
