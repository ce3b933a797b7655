/*
 * Holds two EvaluateBean lists on top of BaseResp, where setting the business list also replaces
 * the general one.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.EvaluateBean;

import java.util.List;

public class EvaluateResp extends BaseResp{
	private List<EvaluateBean> resultList;

	private List<EvaluateBean> businessResultList;
	public List<EvaluateBean> getBusinessResultList() {
		return businessResultList;
	}

	public void setBusinessResultList(List<EvaluateBean> businessResultList) {
		this.businessResultList = businessResultList;
		// Both fields then point at the same list object; a later setResultList call separates
		// them again, so resultList depends on which setter ran last.
		this.resultList = businessResultList;
	}

	public List<EvaluateBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<EvaluateBean> resultList) {
		this.resultList = resultList;
	}
	
	
}
