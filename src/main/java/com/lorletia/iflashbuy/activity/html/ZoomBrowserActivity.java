/*
 * Loads the launch URL with pinch zoom on and on-screen zoom buttons hidden. The zoom settings are
 * applied after initWebView creates webView and before the page loads.
 */
package com.lorletia.iflashbuy.activity.html;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.lorletia.module.flashbuy.R;

/**
 * 可缩放的网页：与 BrowserActivity 同样加载传入的 url，另开启双指缩放（不显示缩放按钮）。
 */
public class ZoomBrowserActivity extends ABrowserActivity {

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_browser, null, false);
		hasBottomMenu = false;
		return view;
	}

	@Override
	public void handlerCreate() {
		initWebView();
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		initUrl();
		loadWebViewByUrl(webView, url);
	}

	@Override
	protected void customOnClick(View v) {

	}
}
