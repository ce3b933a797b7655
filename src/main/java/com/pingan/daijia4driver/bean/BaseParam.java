/*
 * Serializes any subclass to JSON with fastjson and parses JSON back into a caller-chosen
 * subclass, matching keys to properties.
 */
package com.pingan.daijia4driver.bean;

import com.alibaba.fastjson.JSONObject;

public class BaseParam {
	
	public String toJson() {
		return JSONObject.toJSONString(this);
	}

	/**
	 * 
	 * @param clazz 保证类的属性与json对应
	 */
	public static BaseParam fromJson(String json, Class<? extends BaseParam> clazz) {
		return JSONObject.parseObject(json, clazz);
	}
}
