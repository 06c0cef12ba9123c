/*
 * Shows a quantity dialog through DialogHelp, seeded from param's text, with add and minus buttons
 * that step the number in the edit field. Both buttons parse the field as a long and rewrite it in
 * place. Nothing reaches the handler until confirm, which normalizes the text, writes it back into
 * param and posts it under js_callback_function.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.html.JsCallBackParam;
import com.lorletia.module.flashbuy.R;
import com.djb.library.utils.DialogHelp;

/**
 * 输入数字 Dialog
 */
public class InputNumberDialog {

	/**
	 * Shows a number picker prefilled with param's text. On confirm the value is written back
	 * into param and posted to handler as js_callback_function.
	 */
	public static void creatDialog(final Context context,
			final Handler handler, final JsCallBackParam param) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_input_number, null);
		final EditText extNumber = (EditText) view
				.findViewById(R.id.ext_number);
		TextView btnAdd = (TextView) view.findViewById(R.id.btn_add);
		TextView btnMinus = (TextView) view.findViewById(R.id.btn_minus);
		extNumber.setText(param.getText());
		Editable etext = extNumber.getText();
		// Puts the cursor after the prefilled text, so typing appends to it.
		Selection.setSelection(etext, etext.length());
		try {
			DialogHelp.showViewDialog(context, view,
					R.string.dialog_input_number, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, an emptied field is restored to the starting text, and a
							// literal "0" is turned into "1" before it is posted.
							if (TextUtils.isEmpty(extNumber.getText())) {
								extNumber.setText(param.getText());
							}
							if (extNumber.getText().toString().equals("0")) {
								extNumber.setText("1");
							}
							param.setText(extNumber.getText().toString());
							handler.obtainMessage(
									R.id.js_callback_function, param)
									.sendToTarget();
							dialog.dismiss();
						}
					});
			btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(extNumber.getText())) {
						extNumber.setText("0");
					}
					// Text that fails to parse, such as too many digits, counts as Long.MAX_VALUE.
					// Adding then leaves the field at Long.MAX_VALUE instead of overflowing, while
					// "41" becomes "42".
					long number = Long.MAX_VALUE;
					try {
						number = Long.parseLong(extNumber.getText().toString());
					} catch (Exception e) {
						number = Long.MAX_VALUE;
					}
					if (number >= Long.MAX_VALUE) {
						extNumber.setText(String.valueOf(Long.MAX_VALUE));
					} else {
						extNumber.setText(String.valueOf((number + 1)));
					}
				}
			});
			btnMinus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(extNumber.getText())) {
						extNumber.setText("0");
					}
					long number = Long.MAX_VALUE;
					try {
						number = Long.parseLong(extNumber.getText().toString());
					} catch (Exception e) {
						number = Long.MAX_VALUE;
					}
					// Values of 1 or less are written back unchanged, so minus stops at 1: "2"
					// gives "1" and "1" stays "1". An empty field ends up showing "0". Unparsable
					// text becomes Long.MAX_VALUE, so minus yields Long.MAX_VALUE - 1.
					if (number <= 1) {
						extNumber.setText(String.valueOf(number));
					} else {
						extNumber.setText(String.valueOf((number - 1)));
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();

			// Need set originally
			extNumber.setText(param.getText());
		}
	}

}
