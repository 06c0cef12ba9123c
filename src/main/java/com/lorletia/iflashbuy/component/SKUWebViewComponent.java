/*
 * Sizes a given web view to two thirds of the screen height inside an overlay layout and loads
 * pages into it with device parameters added. Tapping the overlay's close button or the overlay
 * itself hides it.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.lorletia.iflashbuy.widget.SKURelativeLayout;
import com.lorletia.module.flashbuy.R;

import java.net.URLEncoder;

public class SKUWebViewComponent implements OnClickListener {
	private SKURelativeLayout skuRlyt = null;
	private ImageButton colse = null;
	private SGWebView webView = null;
	private Button btnHide = null;
	private Activity activity = null;

	public SKUWebViewComponent(Activity activity, SGWebView webview) {
		super();
		this.activity = activity;
		
		/**
		 * 添加透明底部灰色背景视图
		 */
		skuRlyt = (SKURelativeLayout) activity.findViewById(R.id.rlyt_sku);
		colse = (ImageButton) activity.findViewById(R.id.imgbtn_colse);
		// A 1920-pixel-tall screen gives 1280; the multiply happens before the integer divide, so
		// the fraction is not lost.
		int height = activity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		/**
		 * sku webview 2/3 屏幕高度
		 */
		webView = webview;
		RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) webView
				.getLayoutParams();
		pLayoutParams.height = height;
		webView.setLayoutParams(pLayoutParams);
		
		/**
		 * 隐藏webview
		 */
		colse.setOnClickListener(this);
		skuRlyt.setOnClickListener(this);
	}

	public void loadUrl(String url){
		/**
		 * 加imei参数
		 */
		if (url.indexOf("imei=") < 0) {
			// A "?" after the first character means a query already exists, so the new pairs are
			// joined with "&"; otherwise "a/b" becomes "a/b?imei=...&version=5.5.7".
			if (url.indexOf("?") > 0) {
				url += "&imei=" + URLEncoder.encode(((ApplicationUtil) activity.getApplication()).getImei()) + "&version=" + "5.5.7";
			} else {
				url += "?imei=" + URLEncoder.encode(((ApplicationUtil) activity.getApplication()).getImei()) + "&version=" + "5.5.7";
			}
		}
		webView.loadUrl(url);
	}

	public void setVisibility(int visibility){
		skuRlyt.setVisibility(visibility);
		// btnHide is never looked up from the layout
		if (btnHide != null) {
			btnHide.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		// The close button and the overlay are both registered with this listener, so a tap on
		// either hides the overlay.
		setVisibility(View.GONE);
	}

}
