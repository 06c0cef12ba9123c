/*
 * Checks whether the device has an active, available network and, when it does not, tells the user
 * with a long toast.
 */
package com.lorletia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class NetworkState {
	/**
	 * 获得当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean bResult = true;
		// The context must be able to show a Toast, because the failure path displays one; the
		// result is true only when active network info exists and reports itself available.
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager.getActiveNetworkInfo()!=null && cManager.getActiveNetworkInfo().isAvailable()){
			bResult = true;
		} else {
			Toast.makeText(context, "手机网络不可用，请检查网络连接。", Toast.LENGTH_LONG).show();
			bResult = false;
		}
		return bResult;
	}
}
