package com.lorletia.iflashbuy.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * Year, zero-based month and day are joined with no separators; month and day are zero-padded
	 * to two digits. The value is only
	 * compared for equality with the stored "last_animation_date", so both must use this exact
	 * form.
	 */
	public static String getNowDate(){
		Calendar c = Calendar.getInstance();
		StringBuilder datetime = new StringBuilder();
		
		int year = c.get(Calendar.YEAR);      
	    int month = c.get(Calendar.MONTH);  
	    int day = c.get(Calendar.DAY_OF_MONTH);
	    datetime.append(String.valueOf(year));
	    if (month < 10) datetime.append('0');
	    datetime.append(String.valueOf(month));
	    if (day < 10) datetime.append('0');
	    datetime.append(String.valueOf(day));
	    
		return datetime.toString().trim();
	}
	
	/**
	 * 判断是否首次进入
	 * @param context
	 * @return 是否第一次
	 */
	public static boolean isFirstTime(Context context)  
	{  
	    SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(context);  
	    String lastDate = sp.getString("last_animation_date", "");
	    // True whenever nothing is stored yet ("") or the stored day differs. This method never
	    // writes the date itself.
	    if(lastDate.equals(getNowDate())){
	    	return false;
	    }else{
	    	return true;
	    }
	}
	
	public static boolean isOverTime(){
		boolean isS = false ;
		try {
			DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date endtiem = sdf.parse("2015-09-07 00:00:00");
			Date date = new Date();
			SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Formatting and parsing back drops the milliseconds. A parse failure returns
				// false.
				Date sub = simpl.parse(simpl.format(date));
				Date nowDate = new Date(sub.getTime());
				if(endtiem != null){
					if(endtiem.before(nowDate)){
					isS =true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return isS;
		}
		return isS;
		
	}
}
