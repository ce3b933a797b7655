/*
 * Receives Xiaomi pass-through push messages and rebroadcasts their raw content to the app's own
 * MsgManager action, tagged with the channel name; parsing and duplicate filtering happen there,
 * not here.
 */
package com.pingan.daijia4driver.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiReceiver extends PushMessageReceiver {
	private String mTopic;
	private String mAlias;
	private String mMessage;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		Log.e(MiReceiver.class.getName(), "小米通道收到新消息：" + mMessage);
		Intent pushIntent = new Intent();
		pushIntent.setAction("com.pingan.daijia4driver.MsgManager");
		// Setting the package limits delivery of this broadcast to receivers inside this app.
		pushIntent.setPackage(context.getPackageName());
		pushIntent.putExtra("pushType", "小米");
		pushIntent.putExtra("message", mMessage);
		context.sendBroadcast(pushIntent);
	}

}
