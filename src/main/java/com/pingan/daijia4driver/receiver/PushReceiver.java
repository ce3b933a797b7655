/*
 * Receives Getui push broadcasts and, for pass-through data, acknowledges the message to the Getui
 * SDK, parses the payload and routes it. Order messages with status 0, 5, 7 or 8 are forwarded as
 * raw text to the MsgManager action for duplicate filtering and dispatch. Message and payment
 * types are rebroadcast directly with their content object. Client-id events and other actions do
 * nothing here.
 */
package com.pingan.daijia4driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.pingan.daijia4driver.utils.ToastUtils;

public class PushReceiver extends BroadcastReceiver {

	public static StringBuilder payloadData = new StringBuilder();

	/**
	 * MsgManager also reads these values when it switches on order status.
	 */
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
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// The SDK puts its event kind in the int extra action; a missing extra reads as 0.
		switch (bundle.getInt("action")) {
			case PushConsts.GET_MSG_DATA:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				String taskid = bundle.getString("taskid");//taskid -任务ID
				String messageid = bundle.getString("messageid");//messageid -消息ID

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					// Decoded with the platform default charset, which is UTF-8 on Android.
					String data = new String(payload);

					Log.d("GetuiSdkDemo", "receiver payload : " + data);
					JSONObject content = null;
					// type stays -1 when parsing fails, so none of the branches below runs and the
					// payload is dropped.
					int type = -1;
					try {
						JSONObject datajson = JSONObject.parseObject(data);
						content = datajson.getJSONObject("content");
						type = datajson.getIntValue("type");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("GetuiSdkDemo", "接收到的不是一个json串");
					}
					// These extras match what MsgManager.onReceive reads, and the action is the
					// same one MiReceiver uses, so both channels meet in one handler.
					Intent pushIntent = new Intent();
					pushIntent.setAction("com.pingan.daijia4driver.MsgManager");
					pushIntent.setPackage(context.getPackageName());
					pushIntent.putExtra("pushType", "个推");
					pushIntent.putExtra("message", data);
					if (TYPE_ORDER == type) {
						int status = content.getIntValue("status");
						// 判断不同状态，跳转不同的页面
						Intent toDestPage = new Intent();
						toDestPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Statuses outside these four, such as 2 or 3, are not forwarded.
						switch (status) {
						case ORDER_STATUS_DELIVERY:
							context.sendBroadcast(pushIntent);
							break;
						case ORDER_RECEVE_CID:
							//接受代让cid
							context.sendBroadcast(pushIntent);
							break;
						case ORDER_STATUS_USER_CANCEL_BEFORE_RECEIVE:
							context.sendBroadcast(pushIntent);
							break;
						case ORDER_STATUS_DRIVER_CANCEL_BEFORE_RECEIVE:
							// Status 8 also shows a toast before forwarding.
							ToastUtils.showOneToast("其他司机取消订单了");
							context.sendBroadcast(pushIntent);
							break;
						}
					} else if (TYPE_MESSAGE == type) {
						// Message and payment types bypass MsgManager, so no msgId duplicate check
						// applies to them on this channel.
						Intent recIn = new Intent();
						recIn.setAction("message");
						recIn.setPackage(context.getPackageName());
						recIn.putExtra("content", content.toString());
						context.sendBroadcast(recIn);

					} else if (TYPE_PAY == type) {
						Log.e("推送收到了：", "收到");
						Intent recIn = new Intent();
						recIn.setAction("userPay");
						recIn.setPackage(context.getPackageName());
						recIn.putExtra("content", content.toString());
						context.sendBroadcast(recIn);
					}
				}
				break;
			case PushConsts.GET_CLIENTID:
				// 获取ClientID(CID)
				break;
			default:
				break;
		}
	}

}
