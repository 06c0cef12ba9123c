/*
 * Wraps one private SharedPreferences file for typed reads and writes. It can be used through a
 * named instance, or through a lazily created shared instance on the default file. Every put
 * commits synchronously, so the value is written when the call returns.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具类
 */
public class SharedPreferencesUtils {

	/** getInstance使用的默认文件名 */
	public static final String DEFAULT_NAME = "iflashbuy_setting";

	/**
	 * Created once under the class lock, and reused afterwards whatever context later callers
	 * pass.
	 */
	private static SharedPreferencesUtils instance;

	private SharedPreferences preferences;

	public SharedPreferencesUtils(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 应用默认配置文件
	 */
	public static synchronized SharedPreferencesUtils getInstance(Context context) {
		if (instance == null) {
			// The application context keeps this static instance from holding an activity.
			instance = new SharedPreferencesUtils(context.getApplicationContext(), DEFAULT_NAME);
		}
		return instance;
	}

	public void putString(String key, String value) {
		// commit writes on the calling thread; its boolean success result is discarded.
		preferences.edit().putString(key, value).commit();
	}

	public void setString(String key, String value) {
		// Same as putString.
		putString(key, value);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

}
