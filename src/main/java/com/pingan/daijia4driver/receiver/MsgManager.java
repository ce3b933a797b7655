/*
 * Central dispatcher for push messages arriving from both push receivers: onReceive accepts only
 * the MsgManager action and hands the raw JSON text to msg. msg drops any message whose
 * content.msgId is already in the persisted id set, records each new id, and passes the parsed
 * object to sendMsg. sendMsg branches on the top-level type and, for order messages, on
 * content.status. Depending on the case it opens the new-order screen, updates the location
 * service and the stored customer info, or rebroadcasts cancel and payment events inside the app.
 */
package com.pingan.daijia4driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.activties.order.NewOrderActivity;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MsgManager extends BroadcastReceiver {

	/**
	 * Storage key under which SpUtils keeps the set of msgId values already handled; this class
	 * only ever adds ids to it.
	 */
	public static final String MSG_MAP = "msg_map";
	public static final int ORDER_STATUS_DELIVERY = 0;
	public static final int ORDER_STATUS_RECEIVE = 1;
	public static final int ORDER_STATUS_READY = 2;
	public static final int ORDER_STATUS_DRIVING = 3;
	public static final int ORDER_STATUS_DRIVED = 4;
	public static final int ORDER_RECEVE_CID = 5;
	public static final int ORDER_STATUS_USER_CANCEL_BEFORE_RECEIVE = 7;
	public static final int ORDER_STATUS_DRIVER_CANCEL_BEFORE_RECEIVE = 8;
	public static final int ORDER_STATUS_DRIVER_REFUCE = 9;

	public static final int TYPE_ORDER = 1;
	public static final int TYPE_MESSAGE = 2;
	public static final int TYPE_PAY = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.pingan.daijia4driver.MsgManager".equals(intent.getAction())) {
			String message = intent.getStringExtra("message");
			String pushType = intent.getStringExtra("pushType");
			msg(message, intent, context);
		}

	}

	/**
	 * Synchronized on the class so two deliveries of the same msgId cannot both pass the contains
	 * check before the set is saved. A null message is ignored, and any parse or dispatch
	 * exception is printed and swallowed.
	 */
	public synchronized static void msg(String message, Intent intent,
			Context context) {
		if (message != null) {
			try {
				JSONObject obj = JSONObject.parseObject(message);
				JSONObject content = obj.getJSONObject("content");
				String msgId = content.getString("msgId");
				Date msgTime = content.getDate("msgTime");
				Set<String> set = SpUtils.loadSet(MSG_MAP, null);
				if (msgId != null) {
					if (set != null) {
						// 已处理过的消息不再重复分发
						if (!set.contains(msgId)) {
							// The id is saved before dispatch, so a message whose handling throws
							// still counts as seen and is not handled again.
							set.add(msgId);
							SpUtils.saveSet(MSG_MAP, set);
							sendMsg(obj, intent, context);
						}
					} else {
						// No stored set yet, so a new set is started with this id as its only
						// entry.
						Set<String> msgSet = new HashSet<String>();
						msgSet.add(msgId);
						SpUtils.saveSet(MSG_MAP, msgSet);
						sendMsg(obj, intent, context);
					}
				} else {
					ToastUtils.showToast("msgId丢失请与技术联系");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendMsg(JSONObject obj, Intent intent, Context context) {
		// fastjson's getIntValue yields 0 when the key is absent, so a message without a type
		// matches none of the branches below.
		int type = obj.getIntValue("type");
		JSONObject content = obj.getJSONObject("content");
		Date msgTime = content.getDate("msgTime");
		if (TYPE_ORDER == type) {
			int status = content.getIntValue("status");
			// 判断不同状态，跳转不同的页面
			Intent toDestPage = new Intent();
			toDestPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The case labels use PushReceiver's constants, which carry the same values as the
			// ones declared in this class.
			switch (status) {
			case PushReceiver.ORDER_STATUS_DELIVERY:
				// 派单状态跳转派单页面
				if (SpUtils.loadBoolean("isLogin", false)) {
					// msgTime acts as a deadline: the screen opens only while the current time is
					// before it, so a dispatch arriving after msgTime is dropped silently. Nothing
					// opens either when isLogin is false.
					if (System.currentTimeMillis() < msgTime.getTime()) {
						// 收到的消息已经过了告警时间，就忽略掉
						toDestPage.setClass(context, NewOrderActivity.class);
						toDestPage.putExtra("content", content.toString());
						SpUtils.saveString("newOrder",
								content.getString("ordCode"));
						context.startActivity(toDestPage);
					}
				}

				break;
			case PushReceiver.ORDER_RECEVE_CID:
				// The location service receives the new clientId and orderSource before the stored
				// copy is touched, so it keeps them even if the update below fails.
				App.getInstance().getLocationService()
						.setClientId(content.getString("clientId"));
				App.getInstance().getLocationService()
						.setOrderSource(content.getString("orderSource"));
				try {
					// Merges the two fields into the saved customerInfo JSON. A missing or
					// unparsable value ends in the catch and leaves the stored text unchanged.
					String customerInfo = SpUtils.loadString("customerInfo", "");
					JSONObject parseObject = JSONObject
							.parseObject(customerInfo);
					parseObject.put("clientId", content.getString("clientId"));
					parseObject.put("orderSource",
							content.getString("orderSource"));
					SpUtils.saveString("customerInfo",
							parseObject.toJSONString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PushReceiver.ORDER_STATUS_READY:
				break;
			case PushReceiver.ORDER_STATUS_DRIVING:
				break;
			case PushReceiver.ORDER_STATUS_USER_CANCEL_BEFORE_RECEIVE:
				// A user cancellation resets the stored waiting time to 0, sends orderCancel with
				// the order type and code, then refreshes the saved server time.
				SpUtils.saveInt("drivingWaitTime", 0);
				Intent recIn = new Intent();
				recIn.setAction("orderCancel");
				recIn.setPackage(context.getPackageName());
				recIn.putExtra("orderType", content.getString("orderType"));
				recIn.putExtra("ordCode", content.getString("ordCode"));
				context.sendBroadcast(recIn);
				Log.e("用户取消", content.getString("ordCode") + "||" + content);
				SaveAppointTimeUtils.saveServerTime(context);
				break;
			case PushReceiver.ORDER_STATUS_DRIVER_CANCEL_BEFORE_RECEIVE:
				Log.e("其他司机取消", "" + content);
				// Another driver's cancellation is only rebroadcast as drvierCancel carrying the
				// same two fields.
				Intent drvierCancel = new Intent();
				drvierCancel.putExtra("orderType", content.getString("orderType"));
				drvierCancel.putExtra("ordCode", content.getString("ordCode"));
				drvierCancel.setAction("drvierCancel");
				drvierCancel.setPackage(context.getPackageName());
				context.sendBroadcast(drvierCancel);
				break;
			}
		} else if (TYPE_MESSAGE == type) {
		} else if (TYPE_PAY == type) {
			// Payment messages are forwarded whole, as JSON text, under the userPay action.
			Intent recIn = new Intent();
			recIn.setAction("userPay");
			recIn.setPackage(context.getPackageName());
			recIn.putExtra("content", content.toJSONString());
			context.sendBroadcast(recIn);
		}
	}
}
