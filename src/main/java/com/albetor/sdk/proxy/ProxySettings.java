package com.albetor.sdk.proxy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted settings (a private SharedPreferences file): the saved config ("config"),
 * the marks that block or limit the next start ("network_error_mark", "ndk_crash_mark"), the auth
 * state kept by AuthMonitor ("auth_state", "auth_message", "auth_expires_at", "auth_token") and
 * the "active" flag.
 */
public final class ProxySettings {
    private static final String PREFS_NAME = "com.maa.sdk.settings";

    private final SharedPreferences prefs;

    public ProxySettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * The saved config, null when none was saved.
     */
    public String getConfig() {
        return prefs.getString("config", null);
    }

    /**
     * Records whether the SDK is active; cleared when a deferred native start begins.
     */
    public void setActive(boolean active) {
        putBoolean("active", active);
    }
}
