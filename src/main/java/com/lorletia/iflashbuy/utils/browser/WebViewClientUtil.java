/*
 * Routes WebView link clicks and page-load events to one of three places: the system, the hosting
 * screen's handler, or the WebView itself. The handler is optional. Without it, no load messages
 * are sent, and shop-index links load in place.
 */
package com.lorletia.iflashbuy.utils.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.module.flashbuy.R;

/**
 * 旧版浏览页面(activity.ABrowserActivity)的WebViewClient，与activity.html.WebViewClientUtil相同：
 * 页面开始加载时发R.id.dialogShow，加载完成时发R.id.dialogDiss；
 * 电话、短信、邮件链接交给系统处理；
 * 外站的http(s)链接（主机既非当前页面的主机，也非Constant.getIP()的主机）交给系统浏览器，
 * 不在带JS接口（Global）的WebView中打开；
 * 店铺首页的链接（/shop/toShopIndex）发R.id.browser_shouldOverrideUrlLoading，由页面转到浏览页面；
 * 其余链接在当前WebView中打开。
 * 给出页面类型时，发给页面的消息都以arg1带上它。
 */
public class WebViewClientUtil extends WebViewClient {

	private static final String SHOP_INDEX = "/shop/toShopIndex";

	private Handler handler;
	/** 页面类型，随消息的arg1发给页面；没有给出时为0 */
	private int type = 0;

	public WebViewClientUtil(Handler handler) {
		this.handler = handler;
	}

	public WebViewClientUtil(Handler handler, int type) {
		this.handler = handler;
		this.type = type;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL falls back to the WebView's default handling.
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		// For example, from a page on host A, a link to host B goes out while one to A stays.
		// Comparisons ignore case. String.valueOf covers a null current URL, which yields no host
		// to match.
		boolean outside = (url.startsWith("http:") || url.startsWith("https:")) && host != null
				&& !host.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())
				&& !host.equalsIgnoreCase(Uri.parse(Constant.getIP()).getHost());
		if (url.startsWith("tel:") || url.startsWith("sms:")
				|| url.startsWith("smsto:") || url.startsWith("mailto:") || outside) {
			try {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// true marks the URL as handled even when no app could open it, so the WebView never
			// loads it.
			return true;
		}
		// indexOf > 0 needs the path after the first character, which any full URL meets; without
		// a handler the link loads in place instead.
		if (url.indexOf(SHOP_INDEX) > 0 && handler != null) {
			handler.obtainMessage(R.id.browser_shouldOverrideUrlLoading, type,
					0, url).sendToTarget();
			return true;
		}
		// The URL is loaded through WebviewInstrumentation, and returning true replaces the
		// WebView's default loading.
		WebviewInstrumentation.loadUrl(view, url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (handler != null) {
			// arg1 carries type; these load messages have no obj.
			handler.obtainMessage(R.id.dialogShow, type, 0).sendToTarget();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (handler != null) {
			handler.obtainMessage(R.id.dialogDiss, type, 0).sendToTarget();
		}
	}
}
