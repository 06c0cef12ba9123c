/*
 * Shows a dialog with a password field through a shared dialog helper. On confirm, empty input
 * shows a toast and returns. Otherwise the text goes into param, param is posted to handler under
 * js_callback_function, and the dialog is dismissed.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lorletia.iflashbuy.activity.html.JsCallBackParam;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.utils.DialogHelp;

/**
 * 输入密码 Dialog：确定后把输入的密码写入param，以js_callback_function发给handler；
 * 没有输入时只提示
 */
public class InputPasswordDialog {

	public static void creatDialog(final Context context,
			final Handler handler, final JsCallBackParam param) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_input_password, null);
		final EditText extPassword = (EditText) view
				.findViewById(R.id.ext_password);
		// Setting the input type in code masks the typed characters whatever the layout declares.
		extPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The same string resource is passed to the dialog here and shown in the empty-input
		// toast.
		DialogHelp.showViewDialog(context, view, R.string.edt_pwd_warn, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input returns before param is changed or any message is sent.
						if (TextUtils.isEmpty(extPassword.getText())) {
							ToastUtils.showToast(context, R.string.edt_pwd_warn);
							return;
						}
						param.setText(extPassword.getText().toString());
						handler.obtainMessage(R.id.js_callback_function, param)
								.sendToTarget();
						// Dismissed only after the message has been posted.
						dialog.dismiss();
					}
				});
	}
}
