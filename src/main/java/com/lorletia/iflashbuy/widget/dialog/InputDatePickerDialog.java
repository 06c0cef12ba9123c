/*
 * Shows a DatePickerDialog seeded from a yyyy-MM-dd string and reports the confirmed date in the
 * same format. The overload that takes a handler wraps the listener overload: it seeds the dialog
 * from param's text, stores the picked date into param, and posts param to handler under
 * js_callback_function. Dismissing without confirming never reaches the listener.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.lorletia.iflashbuy.activity.html.JsCallBackParam;
import com.lorletia.module.flashbuy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期 Dialog：以param的文字(yyyy-MM-dd)为初始日期，没有或格式不对时为今天；
 * 确定后把所选日期写回param，以js_callback_function发给handler
 */
public class InputDatePickerDialog {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 所选日期(yyyy-MM-dd)的接收者
	 */
	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}

	public static void creatDialog(final Context context,
			final Handler handler, final JsCallBackParam param) {
		// The wrapping listener mutates the caller's param, so the handler receives that same
		// object.
		creatDialog(context, param.getText(), new OnDatePickedListener() {

			@Override
			public void onDatePicked(String date) {
				param.setText(date);
				handler.obtainMessage(R.id.js_callback_function, param)
						.sendToTarget();
			}
		});
	}

	/**
	 * 以date(yyyy-MM-dd)为初始日期显示选择框，没有或格式不对时为今天；确定后把所选日期交给listener
	 */
	public static void creatDialog(final Context context, String date,
			final OnDatePickedListener listener) {
		// One formatter both parses the seed and formats the result, so input and output share a
		// pattern.
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// A null or empty string, or one that fails to parse, leaves the calendar at today; parse
		// errors are only printed.
		if (!TextUtils.isEmpty(date)) {
			try {
				calendar.setTime(format.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar selected = Calendar.getInstance();
						// Calendar months are zero-based, as DatePicker also reports them, so
						// monthOfYear passes straight through; month 0 formats as "01".
						selected.set(year, monthOfYear, dayOfMonth);
						listener.onDatePicked(format.format(selected.getTime()));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
