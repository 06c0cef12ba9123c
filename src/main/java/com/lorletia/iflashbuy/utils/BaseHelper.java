/*
 * Static helpers for Java-serializing objects into Base64 text and back, deep copying through that
 * round trip, and showing simple dialogs, progress boxes and toasts. string2Object only reads what
 * object2String produced. Failures in either direction are printed and turned into null, so
 * callers must check for null.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lorletia.module.flashbuy.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 常用辅助方法：对象与字符串互转、对话框、提示
 */
public class BaseHelper {

	/**
	 * 可序列化对象转成Base64字符串，失败返回null
	 */
	public static String object2String(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the stream's internal buffer; reading the bytes before this could
			// yield an incomplete stream.
			oos.close();
			return Base64.encode(bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * object2String得到的字符串转回对象，失败返回null
	 */
	public static Object string2Object(String str) {
		// Empty text returns null before any decoding.
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			// Malformed Base64 or bytes that are not a serialized object throw, are caught below,
			// and return null.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过序列化深拷贝对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copyObject(T obj) {
		// The result is a new object graph. If the object cannot be serialized it returns null,
		// and null input gives null back.
		return (T) string2Object(object2String(obj));
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static void showCustomDialog(Activity activity, int title, int message) {
		showCustomDialog(activity, title, activity.getString(message));
	}

	public static void showCustomDialog(Activity activity, int title, String message) {
		// Skips the dialog when there is no activity or it is finishing, since such a window can
		// no longer host one.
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
	 * 带图标的提示框
	 */
	public static void showDialog(Activity activity, String title, String message, int icon) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, null)
				.show();
	}

	/**
	 * 显示进度框
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		// The caller owns the returned dialog and must dismiss it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
