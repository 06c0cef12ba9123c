/*
 * Decides whether today's update check already ran by comparing DateUtil's current date with the
 * "update.date" value that VersionCheckTask stores in the UserInfo preferences. startCheck runs a
 * new VersionCheckTask on its own thread, and the results reach the caller through handler.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.lorletia.iflashbuy.utils.DateUtil;

public class UpdateChecker {
	private static final String TAG = "CheckUpdate";
	
	private Context context;
	private Handler handler;
	private SharedPreferences prefs;
	private String currentDate;
	
	public UpdateChecker(Context context , Handler handler) {
		this.context = context;
		this.handler = handler;
		prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
	
	public boolean isCheckedToday() {
		currentDate = DateUtil.getCurrentDate();
		Log.v(TAG, "current time is: " + currentDate);
		
		// Because the default is empty, the method returns false until a date has been stored.
		String lastDate = prefs.getString("update.date", "");
		Log.v(TAG, "last update time is: " + lastDate);
		
		return currentDate.equals(lastDate);
	}
	
	
	public void startCheck() {
		Thread thread = new Thread(new VersionCheckTask(context, handler));
		thread.start();
	}
}
