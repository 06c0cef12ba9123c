/*
 * Shows the page at url in a WebView whose height is set to two thirds of the screen height. A tap
 * on the surrounding layout or the close button finishes the activity.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.utils.browser.WebViewClientUtil;
import com.lorletia.module.flashbuy.R;

public class SkuHtmlActivity extends ABrowserActivity {
	private RelativeLayout skuRlyt;
	private ImageButton colse;

	/**
	 * Passed with the handler to WebViewClientUtil, so the client's messages can be told apart.
	 */
	public static int WebViewType = 1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku);
		initWebView();
		// initView reads webView's layout params, so it runs after initWebView.
		initView();
		webView.setWebViewClient(new WebViewClientUtil(handler, WebViewType));
		webView.loadUrl(url);
	}

	private void initView() {
		skuRlyt = (RelativeLayout) findViewById(R.id.rlyt_sku);
		colse = (ImageButton) findViewById(R.id.imgbtn_colse);
		skuRlyt.setOnClickListener(this);
		colse.setOnClickListener(this);
		// A 1920-pixel-high screen gives 1920 * 2 / 3 = 1280.
		int height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		params.height = height;
		webView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Every click finishes the activity, whichever view was tapped.
		finish();
	}


	@Override
	public void finish() {
		super.finish();
	}

}
