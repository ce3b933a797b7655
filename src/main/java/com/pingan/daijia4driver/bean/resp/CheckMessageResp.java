/*
 * Holds one CheckMessageBean named result on top of BaseResp; it stays null until setResult is
 * called.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.CheckMessageBean;

public class CheckMessageResp extends BaseResp{

	private CheckMessageBean result;

	public CheckMessageBean getResult() {
		return result;
	}

	public void setResult(CheckMessageBean result) {
		this.result = result;
	}
	
}
