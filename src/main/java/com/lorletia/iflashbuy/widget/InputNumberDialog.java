/*
 * Shows a dialog for entering a quantity, with plus and minus buttons beside the number field. The
 * field starts from the param's text. Confirm normalizes the value, stores it back into the same
 * JsCallBackParam, and posts that object to the Handler as a js_callback_function message. Cancel
 * only dismisses the dialog. The plus and minus listeners change only the field, so nothing is
 * sent until confirm is pressed.
 */
package com.lorletia.iflashbuy.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.module.flashbuy.R;

/**
 * 公共的提示会话框组件
 */
public class InputNumberDialog {

	public static void creatDialog(final Context context, final Handler handler, final JsCallBackParam param) {

		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.dialog_input_number, null);
		builder.setTitle(R.string.dialog_input);
        builder.setView(view);
        final EditText extNumber = (EditText) view.findViewById(R.id.ext_number);
        Button btnAdd = (Button) view.findViewById(R.id.btn_add);
        Button btnMinus = (Button) view.findViewById(R.id.btn_minus);
        // The starting text also serves as the fallback when the user confirms with an empty
        // field.
        extNumber.setText(param.getText());
        try {
			builder.setPositiveButton(R.string.alert_button_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty field is restored to the original value rather than sent as "".
					if (TextUtils.isEmpty(extNumber.getText())) {
						extNumber.setText(param.getText());
					}  
					// Only the exact text "0" becomes "1". Values such as "00" or "-3" pass
					// through unchanged.
					if(extNumber.getText().toString().equals("0")){
						extNumber.setText("1");
					}
					param.setText(extNumber.getText().toString());
					Message msg = handler.obtainMessage(R.id.js_callback_function, param);
					msg.sendToTarget();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
			// The views were inflated before show, so these listeners can be attached after the
			// dialog is displayed.
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(extNumber.getText())){
						extNumber.setText("0");
					}
					// Starts at Long.MAX_VALUE, so text that does not parse as a long, such as
					// "abc" or twenty digits, leaves the field at Long.MAX_VALUE.
					long number = Long.MAX_VALUE;
					try {
						number = Long.parseLong(extNumber.getText().toString());
					} catch (Exception e) {
					}
					// Capped at the maximum because number + 1 would wrap around to
					// Long.MIN_VALUE.
					if (number >= Long.MAX_VALUE) {
						extNumber.setText(String.valueOf(Long.MAX_VALUE));
					} else {
						extNumber.setText(String.valueOf(number + 1));
					}
				}
			});
			btnMinus.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(extNumber.getText())){
						extNumber.setText("0");
					}
					// Same fallback as plus: unparseable text becomes Long.MAX_VALUE and then
					// shows Long.MAX_VALUE - 1.
					long number = Long.MAX_VALUE;
					try {
						number = Long.parseLong(extNumber.getText().toString());
					} catch (Exception e) {
					}
					// Values of 1 or less are left as they are. For example, 1 stays 1, 0 stays 0
					// and -5 stays -5.
					if(number <=1){
						extNumber.setText(String.valueOf(number));
					}else{
						extNumber.setText(String.valueOf(number -1));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception raised while building the dialog resets the field to the original
			// value.
			extNumber.setText(param.getText());
		}
	}
}
