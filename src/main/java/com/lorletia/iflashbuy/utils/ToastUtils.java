/*
 * Shows short toasts through one shared Toast object. Reusing it means a new message replaces the
 * text of one still on screen. The centered variant builds a fresh toast each time. A null context
 * or empty text is ignored throughout.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class ToastUtils {

	/**
	 * Shared across all showToast calls and built from the application context.
	 */
	private static Toast toast;

	/**
	 * 显示提示信息(短时间)，新的提示替换还在显示的旧提示
	 */
	public static void showToast(Context context, CharSequence msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		if (toast == null) {
			// The application context keeps this static toast from pinning an activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 显示提示信息(短时间)
	 */
	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		// Resolves the string first, so an empty resource string is still filtered by the check in
		// showToast.
		showToast(context, context.getString(resId));
	}

	/**
	 * 显示提示信息
	 */
	public static void show(Context context, CharSequence msg) {
		showToast(context, msg);
	}

	public static void show(Context context, int resId) {
		showToast(context, resId);
	}

	/**
	 * 显示文字提示
	 */
	public static void showText(Context context, CharSequence msg) {
		showToast(context, msg);
	}

	/**
	 * 在屏幕中间显示提示信息
	 */
	public static void showCenterToast(Context context, CharSequence msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// A separate toast, so the gravity change never carries over to the shared one.
		Toast centerToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		centerToast.setGravity(Gravity.CENTER, 0, 0);
		centerToast.show();
	}
}
