/*
 * Static helpers that pass version lookups on to PackageInfoUtils and open the system dialer for a
 * number.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用信息与系统功能
 */
public class ActivityUtil {

	/** 应用版本号 */
	public static int getVersionCode(Context context) {
		return PackageInfoUtils.getPackageVersionCode(context);
	}

	/** 应用版本名称 */
	public static String getVersionName(Context context) {
		return PackageInfoUtils.getPackageVersionName(context);
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Activity activity, String phone) {
		// ACTION_DIAL only fills in the number, and the user still places the call. The number is
		// appended to "tel:" as given.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(activity, e.getMessage());
		}
	}
}
