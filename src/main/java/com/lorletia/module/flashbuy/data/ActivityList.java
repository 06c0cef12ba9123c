package com.lorletia.module.flashbuy.data;

import android.app.Activity;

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
		list.add(activity);
	}

	public static List<Activity> getList() {
		return list;
	}
}
