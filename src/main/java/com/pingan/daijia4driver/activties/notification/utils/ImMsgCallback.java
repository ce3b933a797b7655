/*
 * Callback contract: an implementor receives each incoming order message as a parsed JSON object.
 */
package com.pingan.daijia4driver.activties.notification.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * 订单消息监听接口
 */
public interface ImMsgCallback {
	public void messageReceived(JSONObject jsonMess);
}
