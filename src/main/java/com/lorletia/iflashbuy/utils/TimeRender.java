/*
 * Formats and parses dates with SimpleDateFormat, renders a count of seconds as days, hours,
 * minutes and seconds, and tests whether the current hour falls in fixed windows. Each date call
 * creates a new formatter and stores it in the shared static field before using it.
 */
package com.lorletia.iflashbuy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRender {
	private static SimpleDateFormat formatBuilder;
	/**
	 * 获取当前系统日期
	 * @param format 输出格式化
	 */
	public static String getDate(String format){
		formatBuilder = new SimpleDateFormat(format);
		return formatBuilder.format(new Date());
	}
	/**
	 * 字符串转日期
	 * @param source
	 * @throws ParseException
	 */
	public static Date parseDate(String source) throws ParseException{
		formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatBuilder.parse(source);
	}
	
	/**
	 * 获取当前系统时间
	 */
	public static String getDate() {
		return getDate("yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * 将秒数转换为 X天HH时mm分ss秒
	 */
	public static String format(long time) { 
		String timeStr = null; 
		long hour = 0; 
		long minute = 0; 
		long second = 0; 
		long dayCount = 0;
		// For 90061 seconds this gives 1 day, then 3661 seconds left gives 1 hour, and 61 left
		// gives 1 minute and 1 second, rendered "1天01时01分01秒". Days are never padded, while hours,
		// minutes and seconds are padded to two digits.
		dayCount = time / 86400;
		hour = (time - (86400 * dayCount)) / 3600; 
		minute = (time - (86400 * dayCount) - (3600 * hour)) / 60; 
		second = (time - (86400 * dayCount) - (3600 * hour) - minute * 60) / 1; 
		if (hour < 10) { 
			timeStr = dayCount < 10 ? "" + dayCount + "天" : dayCount + "天";
			timeStr += "0" + hour + "时"; 
		} else { 
			timeStr = dayCount < 10 ? "" + dayCount + "天" : dayCount + "天"; 
			timeStr += hour + "时";
		} 
		if (minute < 10) 
			timeStr += "0" + minute + "分"; 
		else 
			timeStr += minute + "分"; 
		if (second < 10) 
			timeStr += "0" + second + "秒"; 
		else { 
			timeStr += second + "秒"; 
		} 
		return timeStr; 
	}
	
	public static boolean isHour(){//在时间段内做广播 (6:00,20:00)
    	int hourtime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    	// True for hours 6 through 19, that is from 6:00 up to 19:59.
    	if(hourtime > 5 && hourtime < 20)
    		return true;
    	else
    		return false;
    }
	
	public static boolean isPushData(){ //9:00至23:00之间返回true
		int hourtime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    	// True for hours 9 through 22, so from 23:00 on it returns false.
    	if(hourtime > 8 && hourtime <23)
    		return true;
    	else
    		return false;
	}
}
