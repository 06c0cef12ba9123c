/*
 * Sets up a given SGWebView to show pages and loads URLs into it. The constructor stores the
 * activity, handler and view and runs initView at once, so the view is configured before any
 * setUrl call. initView turns on JavaScript, image loading, zoom, wide viewport and DOM storage.
 * It also attaches a chrome client and a JavaScript bridge named "Global" tied to the handler, and
 * installs a client that keeps link navigation inside the same view. setUrl ignores empty URLs and
 * posts each load to the decor view's message queue.
 */
package com.lorletia.iflashbuy.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.activity.html.JsToBrowser;
import com.lorletia.iflashbuy.activity.html.WebChromeClientUtil;
import com.lorletia.iflashbuy.activity.html.WebViewClientUtil;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;

public class SlideDtail {
    private Context mContext;

    private Activity activity;
    private Handler baseHandler;
    LinearLayout llytGallery;
    private SGWebView webView;

    public SlideDtail(Activity activity, Handler handler, SGWebView view) {
        baseHandler = handler;
        this.activity = activity;
        this.webView = view;
        initView();
    }

    /**
     * TargetApi allows the mixed-content call, and the version checks inside keep older devices
     * from reaching it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClientUtil(activity,baseHandler,256,257));
        webView.setWebViewClient(new WebViewClientUtil(activity, baseHandler));
        webView.addJavascriptInterface(new JsToBrowser(activity, baseHandler), "Global");

        // No handler: the page's handler takes no shop-link message, so such links load in this view.
        webView.setWebViewClient(new WebViewClientUtil(activity, null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If the base client already handled the URL, stop here; otherwise load it in this
                // view and return true, so the link never leaves it.
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                if(view instanceof WebView){
                    WebviewInstrumentation.loadUrl(view, url);
                }else{
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Compatibility mode lets HTTPS pages load some HTTP content on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            // The anonymous object only calls setLoadWithOverviewMode(true) on the captured
            // settings, which zooms pages out to fit their full width.
            new Object() {
                public void setLoadWithOverviewMode(boolean enabled) {
                    settings.setLoadWithOverviewMode(enabled);
                }
            }.setLoadWithOverviewMode(true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // LOAD_DEFAULT uses cached pages under the normal cache rules rather than forcing the
        // cache or the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // Posting to the decor view runs the load on the UI thread after work already queued,
            // so callers off the main thread can use setUrl.
            activity.getWindow().getDecorView().post(new   Runnable(){
                @Override
                public void run() {
                    if (webView instanceof WebView) {
                        WebviewInstrumentation.loadUrl(webView, url);
                    } else {
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }


}
