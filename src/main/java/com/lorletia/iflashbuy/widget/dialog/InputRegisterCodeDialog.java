/*
 * Shows a non-cancelable AlertDialog with a custom layout that displays a code and an input field.
 * Each button click writes its outcome into param, posts it to the handler and dismisses the
 * dialog. A wrong or empty entry only shows the error line and keeps the dialog open.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.html.JsCallBackParam;
import com.lorletia.module.flashbuy.R;

/**
 * 输入验证码 Dialog
 */
public class InputRegisterCodeDialog {

	/**
	 * Non-cancelable dialog that asks the user to retype the code shown from param's text. Confirm
	 * posts the typed text only when it matches ignoring case. Cancel posts "-1". Both post
	 * js_callback_function to handler.
	 */
	public static void creatDialog(final Context context,
			final Handler handler, final JsCallBackParam param) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(false);
		// The custom layout is installed on the window after show(), because AlertDialog sets up
		// its own content during show and would replace an earlier one. The findViewById calls
		// below depend on this layout.
		dlg.show();

		Window window = dlg.getWindow();
		// 清除该标志，使输入框可以弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_input_register_code);
		Button btnPositiveButton = (Button) window
				.findViewById(R.id.positiveButton);
		Button btnNegativeButton = (Button) window
				.findViewById(R.id.negativeButton);
		final EditText extCode = (EditText) window.findViewById(R.id.ext_code);
		TextView txtCode = (TextView) window.findViewById(R.id.txt_code);
		final TextView txtError = (TextView) window.findViewById(R.id.txt_error);
		final String code = param.getText();
		txtCode.setText(code);
		try {
			btnPositiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The check ignores case. With code "aB3", typing "ab3" passes and is posted
					// exactly as typed, "ab3"; an empty field shows the input_code_null message
					// instead.
					if (TextUtils.isEmpty(extCode.getText())) {
						txtError.setText(context
								.getString(R.string.input_code_null));
						txtError.setVisibility(View.VISIBLE);
					} else if (extCode.getText().toString()
							.equalsIgnoreCase(code)) {
						txtError.setVisibility(View.INVISIBLE);
						param.setText(extCode.getText().toString());
						handler.obtainMessage(R.id.js_callback_function,
								param).sendToTarget();
						dlg.dismiss();
						
					} else {
						txtError.setText(context
								.getString(R.string.input_code_error));
						txtError.setVisibility(View.VISIBLE);
					}
				}

			});
			btnNegativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txtError.setVisibility(View.INVISIBLE);
					param.setText("-1");
					handler.obtainMessage(R.id.js_callback_function,
							param).sendToTarget();

					dlg.dismiss();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			// If wiring the buttons fails, the dialog is dismissed. It cannot be cancelled by back
			// or an outside touch, so it would otherwise stay with no working button.
			if (null != dlg) {
				dlg.dismiss();
			}
		}

	}
}
