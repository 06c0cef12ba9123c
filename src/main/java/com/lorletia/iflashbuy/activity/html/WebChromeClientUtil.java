/*
 * Bridges WebView callbacks to the hosting activity. Title changes become Handler messages, and
 * file-input requests become a system picker started for result. The picker paths store the page's
 * ValueCallback in a field of the ABrowserActivity host so its onActivityResult can answer it. Any
 * earlier pending callback is answered with null first, so each request gets exactly one reply. A
 * host that is not an ABrowserActivity gets no picker.
 */
package com.lorletia.iflashbuy.activity.html;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorletia.module.flashbuy.R;

/**
 * WebView 的 WebChromeClient：
 * 页面标题变化时发 R.id.refreshTitle 给页面刷新标题（arg1/arg2 标明来源为标题回调），
 * 页面中 &lt;input type="file"&gt; 选择文件时打开系统文件选择，
 * 低版本（5.0 以下）用 fileRequestCode，5.0 及以上用 filesRequestCode，
 * 结果由 ABrowserActivity.onActivityResult 回传给页面。
 */
public class WebChromeClientUtil extends WebChromeClient {

	/** refreshTitle 的 arg1：消息来自 WebChromeClient */
	public static final int FROM_CHROME_CLIENT = 1;
	/** refreshTitle 的 arg2：收到页面标题 */
	public static final int TITLE_RECEIVED = 2;

	/**
	 * File choosing works only when this is an ABrowserActivity, which owns the pending callback
	 * fields.
	 */
	private Activity activity;
	private Handler handler;
	/** 5.0 以下文件选择的请求码 */
	private int fileRequestCode;
	/** 5.0 及以上文件选择的请求码 */
	private int filesRequestCode;

	/**
	 * The two request codes let the host tell which callback field a picker result belongs to. A
	 * null handler disables title updates.
	 */
	public WebChromeClientUtil(Activity activity, Handler handler,
			int fileRequestCode, int filesRequestCode) {
		this.activity = activity;
		this.handler = handler;
		this.fileRequestCode = fileRequestCode;
		this.filesRequestCode = filesRequestCode;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Null titles are dropped. The arg1/arg2 pair tells the receiver the title came from this
		// client.
		if (handler != null && title != null) {
			handler.obtainMessage(R.id.refreshTitle, FROM_CHROME_CLIENT,
					TITLE_RECEIVED, title).sendToTarget();
		}
	}

	// Android 3.0 以下
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		// The openFileChooser overloads carry no @Override; keep their signatures unchanged. An
		// empty accept type here means any file.
		openFileChooser(uploadMsg, "");
	}

	// Android 3.0+
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		// Replies null at once so the page's file input is not left waiting.
		if (!(activity instanceof ABrowserActivity)) {
			uploadMsg.onReceiveValue(null);
			return;
		}
		ABrowserActivity browser = (ABrowserActivity) activity;
		if (browser.mUploadMessage != null) {
			browser.mUploadMessage.onReceiveValue(null);
		}
		browser.mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType == null || "".equals(acceptType) ? "*/*"
				: acceptType);
		try {
			activity.startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					fileRequestCode);
		} catch (ActivityNotFoundException e) {
			// With no app to pick files, the field is cleared before replying null, so the host
			// never answers this callback a second time.
			browser.mUploadMessage = null;
			uploadMsg.onReceiveValue(null);
		}
	}

	// Android 4.1+
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		// The capture hint is ignored; the request is handled like the two-argument form.
		openFileChooser(uploadMsg, acceptType);
	}

	// Android 5.0+
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		if (!(activity instanceof ABrowserActivity)) {
			// Returning false tells the WebView that this callback will not be invoked.
			return false;
		}
		ABrowserActivity browser = (ABrowserActivity) activity;
		if (browser.uploadMessage != null) {
			browser.uploadMessage.onReceiveValue(null);
		}
		browser.uploadMessage = filePathCallback;
		try {
			// The intent comes from the page's own chooser parameters, such as its accepted types.
			activity.startActivityForResult(fileChooserParams.createIntent(),
					filesRequestCode);
		} catch (ActivityNotFoundException e) {
			browser.uploadMessage = null;
			return false;
		}
		return true;
	}
}
