package com.albetor.sdk.core;

import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.proxy.ProxySettings;
import com.albetor.sdk.task.auth.AuthTask;
import com.albetor.sdk.util.LogManager;

/**
 * Tracks whether this app may use the vendor's proxy. The state ("none", "authenticating",
 * "authorized", "refused", "failed"), the vendor's message, the token and when the authorization
 * ends are kept in the settings ("auth_state", "auth_message", "auth_token", "auth_expires_at"),
 * so an authorization still valid at the next start is used without a new round.
 * A refused or failed round is passed to ProxyManager.onConfigChanged: while the proxy waits for
 * auth it is stopped there, while it runs traffic is switched direct (isOffAgent).
 */
public final class AuthMonitor {
    public static final String STATE_NONE = "none";
    public static final String STATE_AUTHENTICATING = "authenticating";
    public static final String STATE_AUTHORIZED = "authorized";
    public static final String STATE_REFUSED = "refused";
    public static final String STATE_FAILED = "failed";

    /** The monitor of the manager last built (ProxyManager makes one per start). */
    private static volatile AuthMonitor current;

    private final ProxyManager manager;
    private final ProxySettings settings;
    private String state;

    public AuthMonitor(ProxyManager manager) {
        this.manager = manager;
        this.settings = manager.getProxyConfig();
        String saved = settings.getString("auth_state", STATE_NONE);
        // a round cut short by the end of the process does not block the next one
        state = STATE_AUTHENTICATING.equals(saved) ? STATE_NONE : saved;
        current = this;
    }

    /**
     * The monitor of the current start; the auth rounds report to it.
     */
    public static AuthMonitor getCurrent() {
        return current;
    }

    /**
     * Whether a round is needed: not authorized, or the authorization has ended.
     */
    public synchronized boolean isAuthRequired() {
        return !STATE_AUTHORIZED.equals(state)
                || System.currentTimeMillis() >= settings.getLong("auth_expires_at", 0);
    }

    /**
     * Starts an auth round unless one is under way. The round runs on the manager's scheduler;
     * after a grant it pulls the config.
     */
    public void authenticate() {
        synchronized (this) {
            if (STATE_AUTHENTICATING.equals(state)) {
                return;
            }
            setState(STATE_AUTHENTICATING, "");
        }
        try {
            AuthTask task = new AuthTask(manager);
            task.setNetworkType(manager.getNetworkState().getType());
            task.setPullConfig(true);
            task.execute();
        } catch (Throwable t) {
            onFailed(String.valueOf(t.getMessage()));
        }
    }

    /**
     * Whether traffic must go direct: the vendor refused the auth or its config says so.
     */
    public synchronized boolean isOffAgent() {
        return STATE_REFUSED.equals(state) || manager.getLocalConfig().isOffAgent();
    }

    /** The token of the current authorization, "" when none. */
    public String getToken() {
        return settings.getString("auth_token", "");
    }

    /**
     * The vendor granted the auth.
     *
     * @param token the token for the config requests
     * @param expiresAt when the grant ends (ms since the epoch)
     */
    public void onAuthorized(String token, long expiresAt) {
        synchronized (this) {
            settings.putString("auth_token", token == null ? "" : token);
            settings.putLong("auth_expires_at", expiresAt);
            setState(STATE_AUTHORIZED, "");
        }
        LogManager.getInstance().info("auth granted until " + expiresAt);
    }

    /**
     * The vendor refused the auth; the proxy stays off (or goes direct).
     */
    public void onRefused(String message) {
        synchronized (this) {
            settings.putString("auth_token", "");
            settings.putLong("auth_expires_at", 0);
            setState(STATE_REFUSED, message);
        }
        LogManager.getInstance().warn("auth refused: " + message);
        manager.onConfigChanged("auth refused: " + message);
    }

    /**
     * No answer from the vendor (no server set, no network, a server error).
     */
    public void onFailed(String message) {
        synchronized (this) {
            setState(STATE_FAILED, message);
        }
        LogManager.getInstance().warn("auth failed: " + message);
        manager.onConfigChanged("auth failed: " + message);
    }

    private void setState(String newState, String message) {
        state = newState;
        // the message first, so whoever sees the new state finds its message
        settings.putString("auth_message", message == null ? "" : message);
        settings.putString("auth_state", newState);
    }
}
