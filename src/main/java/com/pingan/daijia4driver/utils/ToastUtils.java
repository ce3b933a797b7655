/*
 * Shows Android toasts through a context saved by init. showToast and showLongToast make a new
 * toast on each call and throw PinganRuntimeException if init has not run. showOneToast reuses the
 * shared toast field and has no such check.
 */
package com.pingan.daijia4driver.utils;

import android.content.Context;
import android.widget.Toast;

import com.pingan.daijia4driver.bese.exception.PinganRuntimeException;

public class ToastUtils {
	private static Toast toast;
	private static Context context;

	public static void init(Context c) {
		context = c;
		// Creates an initial toast so that the first showOneToast call has something to cancel.
		toast = new Toast(context);
	}

	public static void showLongToast(String msg) {
		if (context == null) {
			throw new PinganRuntimeException("没调用init初始化");
		}
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToast(String msg) {
		if (context == null) {
			throw new PinganRuntimeException("没调用init初始化");
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showOneToast(String msg) {
		// the shared toast is replaced, so a new message takes the place of the one shown
		toast.cancel();
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
