package com.albetor.sdk.config;

import org.json.JSONObject;

/**
 * The app part of the config: the app key the vendor gave the app, and whether the SDK's
 * background service (config pulls) is switched off.
 */
public final class AppConfig {
    private String appKey = "";
    private boolean serviceDisabled = false;

    static AppConfig fromJson(JSONObject json) {
        AppConfig config = new AppConfig();
        if (json != null) {
            config.appKey = json.optString("app_key", "");
            config.serviceDisabled = json.optBoolean("service_disabled", false);
        }
        return config;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isServiceDisabled() {
        return serviceDisabled;
    }
}
