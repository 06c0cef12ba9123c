/*
 * Keeps a process-wide list of live activities, filled by their onCreate and emptied by onDestroy,
 * so the app can finish them all at once. openQuitDialog's confirm path clears the temp cache,
 * closes chat, finishes every activity and kills the process.
 */
package com.lorletia.iflashbuy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.module.flashbuy.R;
import com.djb.library.utils.DialogHelp;

import java.util.LinkedList;
import java.util.List;

public class ActivityStackManager {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ActivityStackManager instance;

	/**
	 * Created lazily on the first call; later calls return the same instance.
	 */
	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void addList(Activity activity) {
		activityList.add(activity);
	}

	public int getSize(){
		return activityList.size();
	}
	public void remove(Activity activity) {
		if (activity != null) {
			// Finishes the activity unless it is already finishing, then drops it from the list.
			if(!activity.isFinishing()) {
				activity.finish();
			}
			activityList.remove(activity);
		}
	}

	/**
	 * finish all activity
	 */
	public void finishProcess() {
		// Entries are not removed here; each one leaves the list when its own onDestroy calls
		// remove.
		for (Activity activity : activityList) {
			System.out.println(getSize());
			activity.finish();
		}
	}

	/**
	 * pop dialog when quit app
	 * @param context
	 */
	public void openQuitDialog(final Activity context){
		DialogHelp.showDialog(context,
				context.getResources().getString(R.string.msg_quit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							//application exit clear temp file.
							clearCache();
							//close chat service
							UserUtils.closeChat(context);
							finishProcess();
							android.os.Process.killProcess(android.os.Process.myPid());
						}catch (Exception e){
							// Any failure is only logged; context.finish still runs afterwards.
							Log.e("ActivityStackManager", "error info: " + e.getMessage());
						}
						context.finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void clearCache() {
		DataFileCache dataFileCache = new DataFileCache("temp");
		dataFileCache.clear();
	}

}
