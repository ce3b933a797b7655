package com.pingan.daijia4driver.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

public class DeviceUtil {

	private static KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * The IMEI, or ANDROID_ID where the system does not give the IMEI out.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// since Android 10 only privileged apps may read the IMEI
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean gpsIsOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Screen width in px.
	 */
	public static float deviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float dp2px(Context context, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * true turns the screen on and lifts the keyguard; false puts the keyguard back.
	 */
	@SuppressWarnings("deprecation")
	public static void wakeAndUnlock(Context context, boolean unlock) {
		if (unlock) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "daijia4driver:wake");
			// waking counts as user activity, so the screen then stays on for the usual timeout
			wakeLock.acquire();
			wakeLock.release();
			if (keyguardLock == null) {
				KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				keyguardLock = km.newKeyguardLock("daijia4driver");
			}
			keyguardLock.disableKeyguard();
		} else if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}
}
