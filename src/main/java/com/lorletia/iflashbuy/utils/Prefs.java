/*
 * A named SharedPreferences store whose put(key, value) saves a string through the inherited
 * putString.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;

/**
 * 配置文件读写(SharedPreferences)
 */
public class Prefs extends SharedPreferencesUtils {

	public Prefs(Context context, String name) {
		super(context, name);
	}

	/**
	 * 保存字符串
	 */
	public void put(String key, String value) {
		putString(key, value);
	}
}
