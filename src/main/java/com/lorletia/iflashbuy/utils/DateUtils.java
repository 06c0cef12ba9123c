/*
 * Returns the current date and time as yyyy-MM-dd HH:mm:ss, building a new SimpleDateFormat in
 * Locale.CHINA on each call.
 */
package com.lorletia.iflashbuy.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
