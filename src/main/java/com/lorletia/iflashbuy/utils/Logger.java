/*
 * Writes error-level logs without any flag check, turning a null message into the text "null".
 */
package com.lorletia.iflashbuy.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void error(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}
