package com.albetor.sdk.instrumentation;

import android.webkit.WebView;

/**
 * The wrappers the SDK's build plugin puts around the app's WebView loads (classes marked
 * @Instrumented). They pass each call through unchanged; the WebView reaches the proxy, when it
 * runs and WebView support is on, through the system proxy settings.
 */
public final class WebviewInstrumentation {

    private WebviewInstrumentation() {
    }

    /** As webView.loadUrl(url). */
    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /** As webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl). */
    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data,
                                           String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
