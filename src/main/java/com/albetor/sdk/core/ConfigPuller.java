/*
 * Fetches the config with a GET to the vendor's /config URL and maps the outcome to one of four
 * codes. The query carries the package name, app key, device key and token. A 401 or 403 counts as
 * refused. Other failures and invalid text count as failed, and text equal to the saved config
 * counts as unchanged. Only a changed config is saved and copied into the live config.
 */
package com.albetor.sdk.core;

import com.albetor.sdk.config.AgentConfig;
import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.util.HttpRequests;
import com.albetor.sdk.util.LogManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pulls the config from the vendor's "/config" endpoint with the auth token. A config that
 * parses and differs from the saved one is saved (ProxyManager.saveConfig) and taken over by the
 * manager's live config.
 */
public final class ConfigPuller {
    /** Outcomes of pull(). */
    public static final int CHANGED = 0;
    public static final int UNCHANGED = 1;
    /**
     * REFUSED is kept apart from FAILED so that BackgroundService can pass a denial to
     * onConfigChanged, while it only logs a failure.
     */
    public static final int REFUSED = 2;
    public static final int FAILED = 3;

    private ConfigPuller() {
    }

    public static int pull(ProxyManager manager, String token) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("package", manager.getContext().getPackageName());
        query.put("app_key", manager.getLocalConfig().getAppConfig().getAppKey());
        query.put("device_key", manager.getDeviceInfoHash());
        query.put("token", token == null ? "" : token);
        String url = HttpRequests.vendorUrl("/config", query);
        // A null URL means no server is set, so FAILED is returned without making a request.
        if (url == null) {
            LogManager.getInstance().warn("no config server set");
            return FAILED;
        }
        HttpRequests.Response response;
        try {
            response = HttpRequests.request("GET", url, null, null, null);
        } catch (IOException e) {
            LogManager.getInstance().warn("config pull failed: " + e.getMessage());
            return FAILED;
        }
        // This is checked before isOk, so a denial is reported as REFUSED rather than as a general
        // failure.
        if (response.code == 401 || response.code == 403) {
            LogManager.getInstance().warn("config refused: " + response.body);
            return REFUSED;
        }
        if (!response.isOk()) {
            LogManager.getInstance().warn("config pull failed: " + response.code);
            return FAILED;
        }
        String text = response.body;
        AgentConfig pulled = AgentConfig.parse(text);
        // parse returns null for non-JSON text. isValid also rejects an empty body, which parse
        // alone would accept as the defaults.
        if (pulled == null || !manager.getLocalConfig().isValid(text)) {
            LogManager.getInstance().warn("config pulled is not valid");
            return FAILED;
        }
        // The raw text is compared, so an equivalent config with different formatting counts as
        // changed and is saved again.
        if (text.equals(manager.getProxyConfig().getConfig())) {
            return UNCHANGED;
        }
        // Saving first means the next start reads the same text that the live config now holds.
        manager.saveConfig(text);
        manager.getLocalConfig().update(pulled);
        LogManager.getInstance().info("config pulled and saved");
        return CHANGED;
    }
}
