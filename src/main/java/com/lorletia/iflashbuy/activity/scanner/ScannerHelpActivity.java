/*
 * Hosts a web view that loads one fixed help address through WebviewInstrumentation in
 * handlerCreate and destroys that view when the activity is destroyed.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.view.LayoutInflater;
import android.view.View;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.lorletia.module.flashbuy.R;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;

/**
 * 扫一扫帮助：显示本地的帮助页面 RequestUrl.LOAD_URL_SCAN_HELP。
 */
public class ScannerHelpActivity extends BaseActivity {

    private SGWebView webView;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_scanner_help, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_scanner_help_title);
        webView = (SGWebView) findViewById(R.id.webview);
        WebviewInstrumentation.loadUrl(webView, RequestUrl.LOAD_URL_SCAN_HELP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before handlerCreate assigned the field;
        // destroy then releases the web view after the base teardown.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void customOnClick(View v) {

    }
}
