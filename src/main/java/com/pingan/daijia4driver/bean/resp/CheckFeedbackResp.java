/*
 * Holds one CheckFeedbackBean under the name session on top of BaseResp, with a plain getter and
 * setter.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.CheckFeedbackBean;

public class CheckFeedbackResp extends BaseResp{

	private CheckFeedbackBean session;

	public CheckFeedbackBean getSession() {
		return session;
	}

	public void setSession(CheckFeedbackBean session) {
		this.session = session;
	}
}
