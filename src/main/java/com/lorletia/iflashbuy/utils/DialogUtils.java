/*
 * Shows simple alert dialogs on an Activity and does nothing when the activity is null or already
 * finishing. One variant cannot be dismissed except through its OK button, and that button
 * finishes the activity.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorletia.module.flashbuy.R;

/**
 * 提示对话框
 */
public class DialogUtils {

	/**
	 * 只有确定按钮的提示框
	 */
	public static void showDialog(Activity activity, int title, int message) {
		// A null or finishing activity gets no dialog, and the call returns silently.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, null)
				.show();
	}

	/**
	 * 提示框，确定或关闭后结束页面
	 */
	public static void showDialogToFinish(final Activity activity, int title, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// setCancelable(false) blocks the back key and outside taps, so the OK button is the only
		// way out, and it always ends the page.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed first, then the page is finished.
						dialog.dismiss();
						activity.finish();
					}
				})
				.show();
	}

	/**
	 * 显示出错信息，确定后退出页面
	 */
	public static void showMessageAlertAndExit(Activity activity, int title, String message) {
		// Adds nothing beyond showDialogToFinish, which applies the same null and finishing
		// checks.
		showDialogToFinish(activity, title, message);
	}
}
