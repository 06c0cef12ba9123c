package com.albetor.sdk.core;

import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.schedule.ScheduledTask;
import com.albetor.sdk.schedule.TaskHandle;
import com.albetor.sdk.util.LogManager;

/**
 * The SDK's background work while the proxy runs: it pulls the config every
 * config_period_minutes (the first pull one period after start) and tells the manager of a new
 * config (onConfigPulled) or of a refused pull (onConfigChanged).
 */
public final class BackgroundService {
    private final ProxyManager manager;
    private TaskHandle handle;

    public BackgroundService(ProxyManager manager) {
        this.manager = manager;
    }

    /**
     * Schedules the pulls; a running schedule is replaced.
     */
    public synchronized void start() {
        if (handle != null) {
            handle.cancel();
        }
        handle = manager.scheduleTask(new PullTask(manager,
                manager.getLocalConfig().getConfigPeriodMinutes() * 60 * 1000));
    }

    public synchronized void stop() {
        if (handle != null) {
            handle.cancel();
            handle = null;
        }
    }

    static final class PullTask extends ScheduledTask {
        private final ProxyManager manager;
        private final long periodMs;

        PullTask(ProxyManager manager, long periodMs) {
            this.manager = manager;
            this.periodMs = periodMs;
        }

        @Override
        protected long getDelayMs() {
            return periodMs;
        }

        @Override
        protected long getIntervalMs() {
            return periodMs;
        }

        @Override
        protected void execute() {
            String token = manager.getProxyConfig().getString("auth_token", "");
            int result = ConfigPuller.pull(manager, token);
            if (result == ConfigPuller.CHANGED) {
                manager.onConfigPulled();
            } else if (result == ConfigPuller.REFUSED) {
                manager.onConfigChanged("configuration refused");
            } else {
                LogManager.getInstance().debug("config pull: " + (result == ConfigPuller.UNCHANGED ? "unchanged" : "failed"));
            }
        }
    }
}
