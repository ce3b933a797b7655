package com.pingan.daijia4driver.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
	/**
	 * Keeps the last Vibrator so cancel() can stop a repeating pattern. Before any Vibrate call,
	 * cancel() does nothing.
	 */
	private static Vibrator vib = null;

	/**
	 * @param context
	 * @param milliseconds
	 *            vibrator one time
	 */
	public static void Vibrate(final Context context, long milliseconds) {
		vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * @param context
	 * @param pattern
	 * @param isRepeat
	 *            whether the pattern repeats
	 */
	public static void Vibrate(final Context context, long[] pattern,
			boolean isRepeat) {
		vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// -1不重复，非-1为从pattern的指定下标开始重复
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	/**
	 * 停止振动
	 */
	public static void cancel() {
		if (vib != null) {
			vib.cancel();
		}
	}

}
