/*
 * Decides where each link clicked in the WebView goes, and tells the host Handler when page
 * loading starts and ends. shouldOverrideUrlLoading checks its rules in a fixed order, and the
 * first match wins. It returns true for every non-null URL, so the WebView never loads a link by
 * itself.
 */
package com.lorletia.iflashbuy.activity.html;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorletia.iflashbuy.activity.html.shop.ShopHomeActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.module.flashbuy.R;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;

/**
 * WebView 的 WebViewClient：
 * 页面开始加载时发 R.id.dialogShow，加载完成时发 R.id.dialogDiss；
 * 电话、短信、邮件链接交给系统处理；
 * 外站的 http(s) 链接（主机既非当前页面的主机，也非 AppConstant.getIP() 的主机）经
 * SystemIntentUtils.go2Browser 交给系统浏览器，不在带 JS 接口（Global）的 WebView 中打开；
 * 店铺首页的链接（/shop/toShopIndex）在非店铺页面中发 R.id.browser_shouldOverrideUrlLoading，
 * 由页面经 IntentUtils.go2Browser 转到店铺首页；
 * 其余链接在当前 WebView 中打开（ABrowserActivity 会加上登录 key）。
 */
public class WebViewClientUtil extends WebViewClient {

	private static final String SHOP_INDEX = "/shop/toShopIndex";

	private Activity activity;
	private Handler handler;

	public WebViewClientUtil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL is left to the WebView's default handling.
		if (url == null) {
			return false;
		}
		if (url.startsWith("tel:") || url.startsWith("sms:")
				|| url.startsWith("smsto:") || url.startsWith("mailto:")) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// Returns true even when no app can handle the link, so the WebView does not try to
			// load the scheme itself.
			return true;
		}
		String host = Uri.parse(url).getHost();
		// If the WebView has no current URL, String.valueOf gives "null", whose host is null.
		// equalsIgnoreCase then fails, so only the app server's host keeps such a link in-app.
		// Example: on host A, a link to host B that is not the server host goes to the system
		// browser.
		if ((url.startsWith("http:") || url.startsWith("https:")) && host != null
				&& !host.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())
				&& !host.equalsIgnoreCase(Uri.parse(AppConstant.getIP()).getHost())) {
			SystemIntentUtils.go2Browser(activity, url);
			return true;
		}
		// Requires the path to appear after position 0. Inside ShopHomeActivity, or without a
		// handler, the link falls through to normal loading.
		if (url.indexOf(SHOP_INDEX) > 0
				&& !(activity instanceof ShopHomeActivity) && handler != null) {
			handler.obtainMessage(R.id.browser_shouldOverrideUrlLoading, url)
					.sendToTarget();
			return true;
		}
		// An ABrowserActivity host loads through its own loadWebViewByUrl; any other host loads
		// through WebviewInstrumentation.loadUrl.
		if (activity instanceof ABrowserActivity) {
			((ABrowserActivity) activity).loadWebViewByUrl(view, url);
		} else {
			WebviewInstrumentation.loadUrl(view, url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Without a handler, the page still loads but no dialog messages are sent.
		if (handler != null) {
			handler.sendEmptyMessage(R.id.dialogShow);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (handler != null) {
			handler.sendEmptyMessage(R.id.dialogDiss);
		}
	}
}
