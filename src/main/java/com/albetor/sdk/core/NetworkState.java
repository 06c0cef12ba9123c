package com.albetor.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * A snapshot of the active network. Types: 0 none, 1 Wi-Fi, 2 mobile, 3 any other connected
 * network (ethernet, bluetooth...). The config keeps one NetworkPolicy per type.
 */
public final class NetworkState {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private final int type;
    private final boolean connected;
    private final String name;
    private final String extra;

    private NetworkState(int type, boolean connected, String name, String extra) {
        this.type = type;
        this.connected = connected;
        this.name = name;
        this.extra = extra;
    }

    /**
     * Reads the active network from the ConnectivityManager; no active network (or no way to ask)
     * gives type 0, not connected.
     */
    public static NetworkState from(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            }
        } catch (Throwable t) {
            info = null;
        }
        if (info == null) {
            return new NetworkState(TYPE_NONE, false, "none", "");
        }
        int type;
        String name;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                type = TYPE_WIFI;
                name = "wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                type = TYPE_MOBILE;
                name = TextUtils.isEmpty(info.getSubtypeName()) ? "mobile" : "mobile:" + info.getSubtypeName();
                break;
            default:
                type = TYPE_OTHER;
                name = info.getTypeName() == null ? "other" : info.getTypeName();
                break;
        }
        String extra = info.getExtraInfo() == null ? "" : info.getExtraInfo();
        return new NetworkState(type, info.isConnected(), name, extra);
    }

    public final int getType() {
        return type;
    }

    public final boolean isConnected() {
        return connected;
    }

    /** e.g. "wifi", "mobile:LTE", "none". */
    public final String getName() {
        return name;
    }

    /** Name, connection and extra info (APN or SSID) for the log. */
    public final String getDescription() {
        return name + (connected ? " connected" : " disconnected")
                + (TextUtils.isEmpty(extra) ? "" : " (" + extra + ")");
    }

    /**
     * Same type, name, extra info and connection as the other state; false against null.
     */
    public final boolean isSame(NetworkState other) {
        return other != null && other.type == type && other.connected == connected
                && TextUtils.equals(other.name, name) && TextUtils.equals(other.extra, extra);
    }
}
