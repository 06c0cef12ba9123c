/*
 * Forwards error and info messages to android.util.Log only while AppConfig.logEnabled is true,
 * and replaces a null message with the text "null".
 */
package com.lorletia.iflashbuy.utils;

import android.util.Log;

import com.lorletia.iflashbuy.constants.AppConfig;

/**
 * 调试日志：AppConfig.logEnabled打开时才输出
 */
public class DebugLog {

	public static void e(String tag, String msg) {
		if (AppConfig.logEnabled) {
			Log.e(tag, msg == null ? "null" : msg);
		}
	}

	public static void i(String tag, String msg) {
		if (AppConfig.logEnabled) {
			Log.i(tag, msg == null ? "null" : msg);
		}
	}
}
