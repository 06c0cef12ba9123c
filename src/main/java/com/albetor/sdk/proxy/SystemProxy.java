package com.albetor.sdk.proxy;

import android.content.Context;
import android.content.Intent;

import com.albetor.sdk.util.LogManager;

/**
 * Points the process-wide HTTP proxy (the http/https proxy system properties, which
 * HttpURLConnection and the WebView's network stack read) at the local tunnel, and puts the
 * earlier values back. A PROXY_CHANGE broadcast to the app itself tells listeners about it.
 */
final class SystemProxy {
    private static final String[] KEYS = {
            "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    static final String ACTION_PROXY_CHANGE = "android.intent.action.PROXY_CHANGE";

    /** The values before the first apply; null while nothing is applied. */
    private static String[] saved;

    private SystemProxy() {
    }

    static synchronized void apply(Context context, String host, int port) {
        if (saved == null) {
            saved = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                saved[i] = System.getProperty(KEYS[i]);
            }
        }
        String portText = String.valueOf(port);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", portText);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", portText);
        LogManager.getInstance().info("system proxy set to " + host + ":" + port);
        notifyChange(context);
    }

    static synchronized void clear(Context context) {
        if (saved == null) {
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], saved[i]);
            }
        }
        saved = null;
        LogManager.getInstance().info("system proxy cleared");
        notifyChange(context);
    }

    private static void notifyChange(Context context) {
        try {
            Intent intent = new Intent(ACTION_PROXY_CHANGE);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable t) {
            LogManager.getInstance().logError(t);
        }
    }
}
