// Stand-in for the StatusBarUtil library (com.jaeger.library):
// setColor(Activity, color, alpha) colours the status bar with color darkened by alpha (0..255);
// setTranslucent(Activity, alpha) makes the status bar see-through over the window, covered by black of the
// given alpha. Both keep the content below the status bar (fitsSystemWindows on the content root).
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
	private static final String TAG_COLOR_VIEW = "StatusBarUtil.colorView";
	private static final String TAG_TRANSLUCENT_VIEW = "StatusBarUtil.translucentView";

	private StatusBarUtil() {
	}

	/** Colours the status bar: color darkened by statusBarAlpha (0 keeps the colour as it is). */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		int barColor = darken(color, statusBarAlpha);
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(barColor);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			barView(activity, TAG_COLOR_VIEW).setBackgroundColor(barColor);
			fitContent(activity);
		}
	}

	/** A see-through status bar over the window, covered by black of statusBarAlpha (0..255). */
	public static void setTranslucent(Activity activity, int statusBarAlpha) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			return;
		}
		barView(activity, TAG_TRANSLUCENT_VIEW).setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
		fitContent(activity);
	}

	/** The status-bar-sized view with this tag on top of the window, made when not there yet. */
	private static View barView(Activity activity, String tag) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View view = decor.findViewWithTag(tag);
		if (view == null) {
			view = new View(activity);
			view.setTag(tag);
			decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					statusBarHeight(activity)));
		}
		view.setVisibility(View.VISIBLE);
		return view;
	}

	/** Keeps the content out from under the status bar. */
	private static void fitContent(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
		root.setFitsSystemWindows(true);
		if (root instanceof ViewGroup) {
			((ViewGroup) root).setClipToPadding(true);
		}
	}

	private static int statusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** color with each channel scaled by (1 - alpha / 255), opaque. */
	private static int darken(int color, int alpha) {
		if (alpha == 0) {
			return color | 0xff000000;
		}
		float keep = 1 - alpha / 255f;
		int red = (int) (Color.red(color) * keep + 0.5);
		int green = (int) (Color.green(color) * keep + 0.5);
		int blue = (int) (Color.blue(color) * keep + 0.5);
		return Color.rgb(red, green, blue);
	}
}
