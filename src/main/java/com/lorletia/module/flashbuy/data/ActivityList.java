/*
 * Keeps a static list of open activities so they can all be closed at exit; each new registration
 * first prunes the ones that are finishing or destroyed.
 */
package com.lorletia.module.flashbuy.data;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的activity集合，退出程序时逐个关闭
 */
public class ActivityList {

	private static List<Activity> list = new ArrayList<Activity>();

	/**
	 * 加入activity集合
	 */
	public static void addList(Activity activity) {
		// The loop runs backwards so remove(i) does not shift entries not yet visited. isDestroyed
		// exists only from API 17, hence the version guard.
		for (int i = list.size() - 1; i >= 0; i--) {
			Activity old = list.get(i);
			if (old.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && old.isDestroyed())) {
				list.remove(i);
			}
		}
		list.add(activity);
	}

	public static List<Activity> getList() {
		return list;
	}
}
