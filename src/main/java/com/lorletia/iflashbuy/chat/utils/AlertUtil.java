/*
 * Shows a titled message dialog with a single OK button on a chat screen.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.lorletia.module.flashbuy.R;

/**
 * 聊天界面的提示框。
 */
public class AlertUtil {

	/**
	 * 显示只有确定按钮的提示框；界面已关闭时不显示。
	 */
	public static void showDialog(Activity activity, String message) {
		// A null or finishing activity gets no dialog, since there is no live window to attach it
		// to.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.alert_title)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, null)
				.show();
	}
}
