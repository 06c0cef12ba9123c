package com.albetor.sdk.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The auth part of the config: whether routes are chosen by an auth round, and the candidate
 * tunnel hosts ("host:port"). With one host that host is used directly.
 */
public final class AuthConfig {
    public final List<String> hosts = new ArrayList<String>();
    private boolean enabled = false;

    static AuthConfig fromJson(JSONObject json) {
        AuthConfig config = new AuthConfig();
        if (json != null) {
            config.enabled = json.optBoolean("enabled", false);
            JSONArray array = json.optJSONArray("hosts");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String host = array.optString(i, "");
                    if (host.length() > 0) {
                        config.hosts.add(host);
                    }
                }
            }
        }
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
