/*
 * Opens the date picker from the dialog package, seeded with param's text. On confirm it writes
 * the chosen yyyy-MM-dd date back into param and posts param to handler under
 * js_callback_function. Cancelling never reaches the listener, so nothing is posted.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.module.flashbuy.R;

/**
 * 网页中的日期选择框：以param的文字(yyyy-MM-dd)为初始日期，没有或格式不对时为今天；
 * 确定后把所选日期写回param，以js_callback_function发给handler，取消时不发送
 */
public class InputDatePickerDialog {

	public static void creatDialog(final Context context, final Handler handler, final JsCallBackParam param) {
		com.lorletia.iflashbuy.widget.dialog.InputDatePickerDialog.creatDialog(context, param.getText(),
				new com.lorletia.iflashbuy.widget.dialog.InputDatePickerDialog.OnDatePickedListener() {

					@Override
					public void onDatePicked(String date) {
						param.setText(date);
						// The message object is the same param instance, now holding the picked
						// date.
						Message msg = handler.obtainMessage(R.id.js_callback_function, param);
						msg.sendToTarget();
					}
				});
	}
}
