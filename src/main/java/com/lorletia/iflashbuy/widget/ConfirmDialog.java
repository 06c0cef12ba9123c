/*
 * Shows a two-button alert asking whether to log in before buying. Either button writes its answer
 * into the shared JsCallBackParam and posts it to the given Handler as a js_callback_function
 * message. The receiver tells the choices apart by the param's text: "2" for login and "1" for
 * continuing without login.
 */
package com.lorletia.iflashbuy.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.module.flashbuy.R;

/**
 * 公共的提示会话框组件
 */
public class ConfirmDialog {

	public static void creatDialog(final Context context, final Handler handler, final JsCallBackParam param) {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(context);
		customBuilder.setTitle(R.string.alert_title)
				.setMessage(R.string.login_buy)
				.setNegativeButton(R.string.button_login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Marks the login choice with text "2". The other button uses "1" and the
						// same data type.
						param.setDataType("1");
						param.setText("2");
						// The param object itself becomes msg.obj, and handleMessage runs on the
						// Handler's own thread.
						Message msg = handler.obtainMessage(
								R.id.js_callback_function, param);
						msg.sendToTarget();
					}
				})
				.setPositiveButton(R.string.button_nologin,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						param.setDataType("1");
						param.setText("1");
						Message msg = handler.obtainMessage(
								R.id.js_callback_function, param);
						msg.sendToTarget();
					}
				});
		// The dialog is not kept anywhere; it is shown and left to its buttons.
		customBuilder.create().show();
	}
}
