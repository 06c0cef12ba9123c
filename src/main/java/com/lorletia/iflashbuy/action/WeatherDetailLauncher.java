/*
 * Shows a dialog for a WeatherItem, titled with the city when present, whose message joins
 * weather, temperature and greeting one per line, leaving out empty ones.
 */
package com.lorletia.iflashbuy.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.lorletia.iflashbuy.entity.weather.WeatherItem;

/**
 * 天气详情：以对话框列出天气项的城市、天气、温度和问候语（空的项不列出）
 */
public class WeatherDetailLauncher {

	public static void launch(Activity activity, WeatherItem item) {
		if (activity.isFinishing()) {
			return;
		}
		StringBuilder detail = new StringBuilder();
		appendLine(detail, item.getTQ());
		appendLine(detail, item.getTemp());
		appendLine(detail, item.getGreetings());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!TextUtils.isEmpty(item.getCity())) {
			builder.setTitle(item.getCity());
		}
		builder.setMessage(detail.toString());
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	private static void appendLine(StringBuilder detail, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// A separator goes only before the second and later lines, so the message never starts
		// with a blank line.
		if (detail.length() > 0) {
			detail.append('\n');
		}
		detail.append(text);
	}
}
