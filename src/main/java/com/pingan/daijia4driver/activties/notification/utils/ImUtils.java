/*
 * One shared instance holds a list of message callbacks: addImActivity registers one,
 * getImActivity passes a message to each registered callback in the order they were added, and
 * clearImActivity empties the list.
 */
package com.pingan.daijia4driver.activties.notification.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ImUtils {
	private static ImUtils im = new ImUtils();
	
	private List<ImMsgCallback> list = new ArrayList<ImMsgCallback>();
	
	public static ImUtils getInit() {
		return im;
	}
	
	/**
	 * 调用订单消息监听接口
	 * @return 是否有监听接口接收了消息
	 */
	public boolean getImActivity(JSONObject jsonMsg) {
		if (list != null && list.size() > 0) {
			for (ImMsgCallback msgCallback : list) {
				msgCallback.messageReceived(jsonMsg);
			}
			// True tells the caller that at least one callback received the message; false means
			// none was registered.
			return true;
		}
		return false;
	}
	
	/**
	 * 添加订单监听接口
	 * @param activity
	 */
	public void addImActivity(ImMsgCallback activity) {
		list.add(activity);
	}
	
	/**
	 * 清除订单消息监听接口
	 */
	public void clearImActivity() {
		list.clear();
	}
}
