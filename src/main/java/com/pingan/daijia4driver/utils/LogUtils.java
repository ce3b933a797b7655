/*
 * A logging wrapper that routes each message to android.util.Log by level; null messages are
 * dropped before print runs.
 */
package com.pingan.daijia4driver.utils;

import android.util.Log;

/**
 * 日志打印
 */
public class LogUtils {

	private static boolean isHideAllLog = false;
	private static boolean isRelease = false;
	// 日志等级；发布模式下只打印“E等级”日志
	private final static int I = 1;
	private final static int D = 2;
	private final static int E = 3;

	private static void print(int mod, String tag, String string) {
		// isHideAllLog silences everything, and isRelease keeps only level E. Both start false and
		// nothing here changes them, so every non-null message is logged.
		if (isHideAllLog || (isRelease && mod < E)) {
			return;
		}
		switch (mod) {
			case I:
				Log.i(tag, string);
				break;
			case D:
				Log.d(tag, string);
				break;
			case E:
				Log.e(tag, string);
				break;
			default:
				break;
		}
	}

	public static void D(String TAG, String message) {
		if (message != null) {
			print(D, TAG, message);
		}
	}

	public static void E(String TAG, String message) {
		if (message != null) {
			print(E, TAG, message);
		}
	}

	public static void I(String TAG, String message) {
		if (message != null) {
			print(I, TAG, message);
		}
	}
}
