/*
 * Builds the html WebChromeClientUtil for an activity and handler, with two fixed request codes:
 * one for picking a single file and one for picking several files.
 */
package com.lorletia.iflashbuy.utils.browser;

import android.app.Activity;
import android.os.Handler;

/**
 * 旧版浏览页面(activity.ABrowserActivity)的WebChromeClient，即activity.html.WebChromeClientUtil：
 * 页面标题变化时发R.id.refreshTitle(obj为标题)。
 * 从网页选择文件只在activity.html.ABrowserActivity中进行，旧版页面中选择得到空结果。
 */
public class WebChromeClientUtil extends com.lorletia.iflashbuy.activity.html.WebChromeClientUtil {

	/** 文件选择的请求码，同activity.html.ABrowserActivity */
	private static final int FILE_REQUEST_CODE = 256;
	private static final int FILES_REQUEST_CODE = 257;

	public WebChromeClientUtil(Activity activity, Handler handler) {
		// The two codes are passed in the order single-file, then multi-file.
		super(activity, handler, FILE_REQUEST_CODE, FILES_REQUEST_CODE);
	}
}
