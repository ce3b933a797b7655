package com.pingan.daijia4driver.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CommonToast {
	/**
	 * Set only after a custom-layout toast is shown, so the next text toast knows the shared
	 * instance holds a layout view.
	 */
	private static boolean isInvoked = false;
	/**
	 * One shared instance for the whole app, so a new message replaces the shown text instead of
	 * queueing another toast.
	 */
	private static Toast toast = null;
	private CommonToast() {
	}
	/**
	 * 上次显示的是自定义布局Toast时，丢弃该实例以便重新创建
	 */
	private static void setToastNull(){
		if (isInvoked) {
			// A toast whose view came from a layout cannot take setText, so a fresh one must come
			// from makeText.
			toast = null;
		}
	}
	/**
	 * 弹出Toast
	 * 
	 * @param context
	 * @param str 显示字符资源
	 * @param duration 显示时长
	 */
	private static void showToast(Context context, String str, int duration) {
		setToastNull();
		if (toast == null) {
			toast = Toast.makeText(context, str, duration);
		} else {
			toast.setText(str);
			toast.setDuration(duration);
		}
		toast.show();
		// The shared toast now holds a makeText view, so later text calls can reuse it.
		isInvoked = false;
	}
	/**
	 * 弹出Toast
	 * 
	 * @param context
	 * @param resId 资源索引值 
	 * @param duration 显示时长
	 */
	private static void showToast(Context context, int resId, int duration) {
		setToastNull();
		if (toast == null) {
			toast = Toast.makeText(context, resId, duration);
		} else {
			toast.setText(resId);
			toast.setDuration(duration);
		}
		toast.show();
		isInvoked = false;
	}
	/**
	 * 弹出短Toast
	 * 
	 * @param context
	 * @param str 待显示字符资源
	 */
	public static void showShortToastMessage(Context context, String str) {
		showToast(context, str, Toast.LENGTH_SHORT);
	}

	/**
	 * 弹出短Toast
	 * 
	 * @param context
	 * @param resId 资源索引值
	 */
	public static void showShortToastMessage(Context context, int resId) {
		showToast(context, resId , Toast.LENGTH_SHORT);
	}
	/**
	 * 弹出短Toast
	 * 
	 * @param context
	 * @param layoutId : 布局文件
	 * @param resId : 资源索引值 
	 * @param gravity : 显示的位置
	 */
	public static void showShortToastMessage(Context context,int layoutId, int resId,int gravity) {
		// Gravity and duration are applied only on creation, so a reused toast keeps the position
		// it already had.
		if (toast == null) {
			toast = new Toast(context);	
			toast.setGravity(gravity, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		String viewName = view.getClass().getName();
		// Matches the exact TextView class only, so a subclass or a ViewGroup root shows the
		// layout's own text unchanged.
		if(viewName.equals(TextView.class.getName())){
			TextView textView = (TextView)view;
			textView.setText(resId);
		}
		toast.setView(view);
		toast.show();
		isInvoked = true;
	}

	/**
	 * 弹出短Toast
	 * 
	 * @param context
	 * @param layoutId : 布局文件
	 * @param message : 待显示字符
	 * @param gravity : 显示的位置
	 */
	public static void showShortToastMessage(Context context, int layoutId, String message, int gravity) {
		if (toast == null) {
			toast = new Toast(context);	
			toast.setGravity(gravity, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		String viewName = view.getClass().getName();
		if (viewName.equals(TextView.class.getName())) {
			TextView textView = (TextView) view;
			textView.setText(message);
		}
		toast.setView(view);
		toast.show();
		isInvoked = true;
	}

	/**
	 * 弹出加长Toast
	 * 
	 * @param context
	 * @param str 待显示字符资源
	 */
	public static void showLongToastMessage(Context context, String str) {
		showToast(context, str, Toast.LENGTH_LONG);
	}

	/**
	 * 弹出加长Toast
	 * 
	 * @param context
	 * @param resId 资源索引值
	 */
	public static void showLongToastMessage(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	/**
	 * 自定义时间toast
	 * 
	 * @param context
	 * @param str 待显示字符资源
	 * @param duration 显示时长
	 */
	public static void showCustomerToastMessage(Context context, String str, int duration) {
		showToast(context, str, duration);
	}

	/**
	 * 自定义时间toast
	 * 
	 * @param context
	 * @param resId 资源索引值
	 * @param duration 显示时长
	 */
	public static void showCustomerToastMessage(Context context, int resId, int duration) {
		showToast(context, resId, duration);
	}

	/**
	 * 取消Toast
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			// Dropped so the next call builds a new toast.
			toast = null;
		}
	}
}
