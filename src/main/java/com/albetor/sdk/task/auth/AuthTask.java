package com.albetor.sdk.task.auth;

import android.text.TextUtils;

import com.albetor.sdk.config.AgentConfig;
import com.albetor.sdk.config.AuthConfig;
import com.albetor.sdk.core.AuthMonitor;
import com.albetor.sdk.core.ConfigPuller;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.schedule.ScheduledTask;
import com.albetor.sdk.util.HttpRequests;
import com.albetor.sdk.util.LogManager;
import com.albetor.sdk.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One auth round with the vendor's "/auth" endpoint, run on the manager's scheduler. The request
 * names the app (package, app key), the device (its key and description), the network type and
 * the candidate hosts. The answer is JSON: {"result":"ok","token":...,"expires_in":seconds,
 * "host":...} grants, anything else (or a non-2xx status) refuses, with "message" saying why.
 * A round started by AuthMonitor (setPullConfig(true)) reports to the monitor and, after a
 * grant, pulls the config and calls ProxyManager.onConfigPulled. A route round (from
 * ProxyManager's AuthRunnable) applies the host the vendor chose, or the first configured host,
 * unless the network changed meanwhile.
 */
public final class AuthTask {
    private final ProxyManager manager;
    private int networkType;
    private boolean pullConfig;

    public AuthTask(ProxyManager manager) {
        this.manager = manager;
    }

    /** The network type the round is for. */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /** Whether this is the monitor's round (grant, then config pull). */
    public void setPullConfig(boolean pullConfig) {
        this.pullConfig = pullConfig;
    }

    /**
     * Queues the round on the manager's scheduler; returns at once.
     */
    public void execute() {
        manager.scheduleTask(new ScheduledTask() {
            @Override
            protected long getDelayMs() {
                return 0;
            }

            @Override
            protected void execute() {
                runRound();
            }
        });
    }

    private void runRound() {
        AuthMonitor monitor = AuthMonitor.getCurrent();
        String url = HttpRequests.vendorUrl("/auth", null);
        if (url == null) {
            monitor.onFailed("no auth server set");
            return;
        }
        HttpRequests.Response response;
        try {
            response = HttpRequests.request("POST", url, "application/json; charset=utf-8",
                    buildRequest().toString().getBytes("UTF-8"), null);
        } catch (IOException e) {
            monitor.onFailed("auth server unreachable: " + e.getMessage());
            return;
        }
        JSONObject answer = null;
        try {
            answer = new JSONObject(response.body);
        } catch (JSONException e) {
            answer = null;
        }
        if (response.code >= 500 || (response.isOk() && answer == null)) {
            monitor.onFailed("bad answer from auth server: " + response.code);
            return;
        }
        if (!response.isOk() || !"ok".equals(answer.optString("result"))) {
            String message = answer == null ? "status " + response.code
                    : answer.optString("message", "status " + response.code);
            monitor.onRefused(message);
            return;
        }
        long expiresAt = System.currentTimeMillis() + answer.optLong("expires_in", 0) * 1000;
        monitor.onAuthorized(answer.optString("token", ""), expiresAt);
        if (pullConfig) {
            int result = ConfigPuller.pull(manager, monitor.getToken());
            if (result == ConfigPuller.REFUSED) {
                manager.onConfigChanged("configuration refused");
            } else {
                manager.onConfigPulled();
            }
            return;
        }
        if (manager.getNetworkState().getType() != networkType) {
            LogManager.getInstance().info("network changed during route auth, host not applied");
            return;
        }
        String host = answer.optString("host", "");
        if (TextUtils.isEmpty(host)) {
            AuthConfig authConfig = manager.getLocalConfig().getAuthConfig();
            host = authConfig.hosts.isEmpty() ? null : authConfig.hosts.get(0);
        }
        manager.applyRoute(host);
    }

    private JSONObject buildRequest() {
        JSONObject json = new JSONObject();
        try {
            AgentConfig config = manager.getLocalConfig();
            json.put("package", manager.getContext().getPackageName());
            json.put("app_key", config.getAppConfig().getAppKey());
            json.put("app_version", SystemUtils.getAppVersion(manager.getContext()));
            json.put("sdk_version", Proxy.getVersion());
            json.put("device_key", manager.getDeviceInfoHash());
            json.put("device", manager.getDeviceInfo().toJson());
            json.put("network_type", networkType);
            JSONArray hosts = new JSONArray();
            for (String host : config.getAuthConfig().hosts) {
                hosts.put(host);
            }
            json.put("hosts", hosts);
        } catch (JSONException e) {
            // put with a string key never fails
        }
        return json;
    }
}
