package com.albetor.sdk.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's config as the vendor's config server hands it out (a JSON object), saved by
 * ProxyManager.saveConfig in the "config" setting and read back at each start. Keys:
 * sdk_enabled, off_agent, log_options, auth_period_minutes, config_period_minutes,
 * app {app_key, service_disabled}, auth {enabled, hosts[]}, toast {enabled, muted, blocked},
 * policies [{network_type, accelerated, dest_host, tunnel, protocol, compression, webp}].
 * With no saved config the defaults hold: SDK disabled, so a start only authenticates.
 */
public final class AgentConfig {

    /**
     * Base URL of the vendor's config, auth and report server; the SDK appends "/auth",
     * "/config" and "/report". The code names no vendor host, so it is empty until the app (or a
     * test, pointing it at a local server) sets it; while empty no request is made and auth
     * counts as failed.
     */
    public static volatile String serverUrl = "";

    private boolean sdkEnabled = false;
    private boolean offAgent = false;
    private String logOptions = "";
    private long authPeriodMinutes = 30;
    private long configPeriodMinutes = 60;
    private AppConfig appConfig = AppConfig.fromJson(null);
    private AuthConfig authConfig = AuthConfig.fromJson(null);
    private boolean toastEnabled = false;
    private boolean toastMuted = false;
    private boolean toastBlocked = false;
    private Map<Integer, NetworkPolicy> policies = new HashMap<Integer, NetworkPolicy>();
    private boolean viaProxy = true;

    /**
     * Parses a config. An empty text gives the defaults; a text that is not a JSON object gives
     * null.
     */
    public static AgentConfig parse(String text) {
        AgentConfig config = new AgentConfig();
        if (TextUtils.isEmpty(text)) {
            return config;
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        config.sdkEnabled = json.optBoolean("sdk_enabled", false);
        config.offAgent = json.optBoolean("off_agent", false);
        config.logOptions = json.optString("log_options", "");
        config.authPeriodMinutes = Math.max(1, json.optLong("auth_period_minutes", 30));
        config.configPeriodMinutes = Math.max(1, json.optLong("config_period_minutes", 60));
        config.appConfig = AppConfig.fromJson(json.optJSONObject("app"));
        config.authConfig = AuthConfig.fromJson(json.optJSONObject("auth"));
        JSONObject toast = json.optJSONObject("toast");
        if (toast != null) {
            config.toastEnabled = toast.optBoolean("enabled", false);
            config.toastMuted = toast.optBoolean("muted", false);
            config.toastBlocked = toast.optBoolean("blocked", false);
        }
        JSONArray array = json.optJSONArray("policies");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    NetworkPolicy policy = NetworkPolicy.fromJson(item);
                    config.policies.put(policy.getNetworkType(), policy);
                }
            }
        }
        return config;
    }

    /**
     * Whether the text is a non-empty config that parses.
     */
    public boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && parse(text) != null;
    }

    /**
     * Takes over every value of the other config (a freshly pulled one), so the holders of this
     * object see the new values; a new config also lifts an earlier switch to direct.
     */
    public synchronized void update(AgentConfig other) {
        sdkEnabled = other.sdkEnabled;
        offAgent = other.offAgent;
        logOptions = other.logOptions;
        authPeriodMinutes = other.authPeriodMinutes;
        configPeriodMinutes = other.configPeriodMinutes;
        appConfig = other.appConfig;
        authConfig = other.authConfig;
        toastEnabled = other.toastEnabled;
        toastMuted = other.toastMuted;
        toastBlocked = other.toastBlocked;
        policies = other.policies;
        viaProxy = other.viaProxy;
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    /** Whether the vendor asked for all traffic to go direct. */
    public boolean isOffAgent() {
        return offAgent;
    }

    public String getLogOptions() {
        return logOptions;
    }

    public long getAuthPeriodMinutes() {
        return authPeriodMinutes;
    }

    public long getConfigPeriodMinutes() {
        return configPeriodMinutes;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public boolean isToastEnabled() {
        return toastEnabled;
    }

    public boolean isToastMuted() {
        return toastMuted;
    }

    public boolean isToastBlocked() {
        return toastBlocked;
    }

    /**
     * The policy for a network type. A type the config does not name gets a direct policy, kept
     * so later changes to it (ProxyManager.applyRoute) stay.
     */
    public synchronized NetworkPolicy getPolicy(int networkType) {
        NetworkPolicy policy = policies.get(networkType);
        if (policy == null) {
            policy = new NetworkPolicy(networkType);
            policy.setViaProxy(viaProxy);
            policies.put(networkType, policy);
        }
        return policy;
    }

    /**
     * Switches every network's traffic to the tunnel (true) or direct (false).
     */
    public synchronized void setViaProxy(boolean viaProxy) {
        this.viaProxy = viaProxy;
        for (NetworkPolicy policy : policies.values()) {
            policy.setViaProxy(viaProxy);
        }
    }
}
