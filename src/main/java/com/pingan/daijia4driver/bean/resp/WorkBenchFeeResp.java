/*
 * Adds a long workOnline value and one WorkBenchFeeBean result to BaseResp, each through a plain
 * getter and setter.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.WorkBenchFeeBean;

public class WorkBenchFeeResp extends BaseResp {
	
	/**
	 * Being a primitive long, it reads 0 until set, while result stays null until setResult runs.
	 */
	private long workOnline;
	
	private WorkBenchFeeBean result;
	
	
	public long getWorkOnline() {
		return workOnline;
	}

	public void setWorkOnline(long workOnline) {
		this.workOnline = workOnline;
	}


	public WorkBenchFeeBean getResult() {
		return result;
	}

	public void setResult(WorkBenchFeeBean result) {
		this.result = result;
	}
	
	
}
