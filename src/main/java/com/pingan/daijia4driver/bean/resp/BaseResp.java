package com.pingan.daijia4driver.bean.resp;

import com.alibaba.fastjson.JSONObject;

/**
 * The envelope every reply carries. Only resCode 0 counts as success; fastjson also takes the code
 * as a string ("1").
 */
public class BaseResp {

	private int resCode;

	private String resMsg;

	private String errorMsg;

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isRespOk() {
		return resCode == 0;
	}

	public String toJson() {
		return JSONObject.toJSONString(this);
	}
}
