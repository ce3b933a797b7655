/*
 * Static wrapper around one private SharedPreferences file named "pingan share".
 * getInstance().init(context) must run first, because every save and load calls check, which
 * throws PinganRuntimeException while preferences is null. Saves use commit, which writes on the
 * calling thread. Loads return the given default when the key is absent.
 */
package com.pingan.daijia4driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.daijia4driver.bese.exception.PinganRuntimeException;

import java.util.Set;

public class SpUtils {
	private static final String NAME = "pingan share";
	/**
	 * Static and shared by all callers; each call to init replaces it.
	 */
	private static SharedPreferences preferences = null;
	
	/**
	 * The instance exists only so that init can be called on it; the other methods are static.
	 */
	private static final SpUtils INSTANCE = new SpUtils();
	
	private SpUtils() {
		
	}
	
	public static SpUtils getInstance() {
		return INSTANCE;
	}
	
	
	/**
	 * @param context
	 * 初始化SharedPreferences
	 */
	public void init(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void check() {
		if (preferences == null) {
			throw new PinganRuntimeException("prefercences is null");
		}
	}
	
	/**
	 * @param key
	 * @param value
	 * 存入long型键值
	 */
	public static void saveLong(String key, long value) {
		check();
		// commit's boolean result is ignored, so a failed write is not reported.
		preferences.edit().putLong(key, value).commit();
	}

	public static void saveInt(String key, int value) {
		check();
		preferences.edit().putInt(key, value).commit();
	}

	public static void saveBoolean(String key, boolean value) {
		check();
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void saveString(String key, String value) {
		check();
		preferences.edit().putString(key, value).commit();
	}
	
	public static void saveFloat(String key, float value) {
		check();
		preferences.edit().putFloat(key, value).commit();
	}
	
	public static void saveSet(String key, Set<String> set) {
		check();
		// The set is handed straight to putStringSet.
		preferences.edit().putStringSet(key, set).commit();
	}
	
	/**
	 * @param key
	 * @param defValue
	 * @return 
	 * 读取Long型键值
	 */
	public static long loadLong(String key, long defValue) {
		check();
		return preferences.getLong(key, defValue);
		
	}

	public static int loadInt(String key, int defValue) {
		check();
		return preferences.getInt(key, defValue);
	}

	public static boolean loadBoolean(String key, boolean defValue) {
		check();
		return preferences.getBoolean(key, defValue);
	}
	
	public static String loadString(String key, String defValue) {
		check();
		return preferences.getString(key, defValue);
	}
	
	/**
	 * The primitive float from getFloat is boxed into the Float return type.
	 */
	public static Float loadFloat(String key, float defValue) {
		check();
		return preferences.getFloat(key, defValue);
	}
	
	public static Set<String> loadSet(String key, Set<String> defValue) {
		check();
		return preferences.getStringSet(key, defValue);
	}
}
