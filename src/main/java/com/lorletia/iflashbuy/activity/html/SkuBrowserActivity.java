/*
 * Loads a page in a WebView over a backdrop, reusing ABrowserActivity's WebView setup, URL reading
 * and loading. handlerCreate runs the steps in a fixed order: WebView setup, URL, views, result,
 * and only then the page load. The activity's result is settled before any user action, and
 * customOnClick can later replace it.
 */
package com.lorletia.iflashbuy.activity.html;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorletia.module.flashbuy.R;

/**
 * 商品 SKU 选择页：在半透明背景上以屏幕 2/3 高度显示 SKU 网页，点背景或关闭按钮退出。
 * 启动时可带 sku_bottom_param（底部页面要执行的 JS）：带了时先以 RESULT_OK 把启动的 Intent
 * 作为结果，页面关闭（JS 关闭页面）后打开者在 onActivityResult 中按同一个 key 取出并执行；
 * 用户点背景或关闭按钮则改为 RESULT_CANCELED。
 */
public class SkuBrowserActivity extends ABrowserActivity {

	/** 回传给打开页面执行的 JS 的 extra key */
	public static final String sku_bottom_param = "sku_bottom_param";

	private RelativeLayout skuRlyt;
	private ImageButton imgbtnClose;

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_sku,
				null, false);
		// The SKU sheet has no bottom menu.
		hasBottomMenu = false;
		return view;
	}

	@Override
	public void handlerCreate() {
		// 必须先于 initView，initView 要调整 webView 的高度
		initWebView();
		initUrl();
		initView();
		if (getIntent().getStringExtra(sku_bottom_param) != null) {
			// Set before loading, so the result is in place however the page is later finished,
			// unless customOnClick replaces it.
			setResult(RESULT_OK, getIntent());
		}
		loadWebViewByUrl(webView, url);
	}

	private void initView() {
		skuRlyt = (RelativeLayout) findViewById(R.id.rlyt_sku);
		imgbtnClose = (ImageButton) findViewById(R.id.imgbtn_colse);
		skuRlyt.setOnClickListener(this);
		imgbtnClose.setOnClickListener(this);
		// WebView 占屏幕高度的 2/3
		int height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
		// The cast assumes webView sits directly in a RelativeLayout in activity_sku.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
				.getLayoutParams();
		params.height = height;
		webView.setLayoutParams(params);
	}

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_sku:
		case R.id.imgbtn_colse:
			// The backdrop and the close button share this branch and replace any earlier
			// RESULT_OK.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
