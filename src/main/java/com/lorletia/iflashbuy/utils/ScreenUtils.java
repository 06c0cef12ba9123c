/*
 * Reads the display width in pixels and converts dp to whole pixels using the context's display
 * metrics.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

	/** 屏幕宽度(像素) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp转px(取整) */
	public static int dpToPxInt(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest; for example, 10.6 px becomes 11.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
