package com.albetor.sdk.util;

import android.util.Log;

import com.albetor.sdk.proxy.ProxyManager;

/**
 * Called (through HttpHandler.onNdkCrashed) when the native tunnel crashes. It sets the
 * "ndk_crash_mark" setting, so the next start only authenticates and defers the native proxy
 * (see ProxyManager.checkPriority), and writes the event to the crash log.
 */
public final class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public final void handleNativeCrash() {
        ProxyManager manager = ProxyManager.getInstance();
        if (manager == null) {
            Log.e("MAA", "native tunnel crashed before the proxy manager was built");
            return;
        }
        manager.getProxyConfig().putBoolean("ndk_crash_mark", true);
        LogManager.getInstance().error("native tunnel crashed");
        LogManager.getInstance().flush();
    }
}
