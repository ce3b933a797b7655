// Stand-in for the JPush SDK: no push service here; an alias setting is answered as accepted (code 0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, Collections.<String>emptySet());
			}
		});
	}
}
