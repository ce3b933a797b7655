// Stand-in for the Xiaomi push SDK: no push service here; registration and alias are accepted and ignored.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void setAlias(Context context, String alias, String category) {
	}
}
