package com.albetor.sdk.core;

import android.content.Context;

import com.albetor.sdk.proxy.ProxySettings;

/**
 * Tells the native tunnel (HttpHandler.getNetworkState) which network type is active. Each
 * answer is kept in the settings ("last_network_type") and given when the system can not be
 * asked.
 */
public final class StatusMonitor {
    private final Context context;
    private final ProxySettings settings;

    public StatusMonitor(Context context, ProxySettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * The active network's type (see NetworkState).
     */
    public int getNetworkState() {
        try {
            int type = NetworkState.from(context).getType();
            settings.putLong("last_network_type", type);
            return type;
        } catch (Throwable t) {
            return (int) settings.getLong("last_network_type", NetworkState.TYPE_NONE);
        }
    }
}
