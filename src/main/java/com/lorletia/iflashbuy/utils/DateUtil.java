/*
 * Returns today's date as yyyy-MM-dd, building a new SimpleDateFormat on each call rather than
 * sharing one.
 */
package com.lorletia.iflashbuy.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 当前日期，格式yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
