// Stand-in for the Xiaomi push SDK: the app's push receiver base; hands a pass-through message broadcast to its callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** Action of a pass-through message; the message is the extra MiPushMessage.KEY_MESSAGE. */
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			return;
		}
		Serializable message = intent.getSerializableExtra(MiPushMessage.KEY_MESSAGE);
		if (message instanceof MiPushMessage) {
			onReceivePassThroughMessage(context, (MiPushMessage) message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}
}
