package com.albetor.sdk.core;

import com.albetor.android.matoid.service.mtunnel.CompressionLevel;
import com.albetor.android.matoid.service.mtunnel.LogLevel;
import com.albetor.android.matoid.service.mtunnel.ProtocolType;
import com.albetor.android.matoid.service.mtunnel.ProxyMode;
import com.albetor.android.matoid.service.mtunnel.TunnelType;
import com.albetor.android.matoid.service.mtunnel.WebpMode;
import com.albetor.sdk.config.NetworkPolicy;
import com.albetor.sdk.proxy.ProxyManager;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

/**
 * Builds the settings blocks ProxyService hands to the native tunnel, from the manager's live
 * config. Each block is "key=value" lines in UTF-8. Types: 0 general (mode, log level, app),
 * 1 route (via proxy, target host, tunnel type, protocol), 2 content (compression, WebP),
 * 3 log files, 4 device and network.
 */
public final class ProxyConfig {
    private final ProxyManager manager;

    public ProxyConfig(ProxyManager manager) {
        this.manager = manager;
    }

    /**
     * The settings block of a type, null for an unknown type.
     */
    public byte[] getSettingData(int type) {
        StringBuilder sb = new StringBuilder();
        LogSettings log = manager.getLogSettings();
        NetworkPolicy policy = getCurrentPolicy();
        switch (type) {
            case 0:
                line(sb, "mode", ProxyMode.SDK);
                line(sb, "log_level", logLevel(log.getLogOptions()));
                line(sb, "app_name", log.getAppName());
                line(sb, "app_version", log.getAppVersion());
                break;
            case 1:
                line(sb, "via_proxy", String.valueOf(manager.isAccelerated()));
                line(sb, "target_host", policy.getTargetHost());
                line(sb, "tunnel", TunnelType.fromOrdinal(policy.getTunnelType()));
                line(sb, "protocol", ProtocolType.fromOrdinal(policy.getProtocol()));
                break;
            case 2:
                line(sb, "compression", CompressionLevel.fromOrdinal(policy.getCompression()));
                line(sb, "webp", WebpMode.fromOrdinal(policy.getWebpMode()));
                break;
            case 3:
                line(sb, "access_log", log.getAccessLogPath());
                line(sb, "debug_log", log.getDebugLogPath());
                line(sb, "tcp_log", log.getTcpLogPath());
                line(sb, "crash_log", log.getCrashLogPath());
                break;
            case 4:
                line(sb, "device_key", manager.getDeviceInfoHash());
                line(sb, "network_type", String.valueOf(manager.getNetworkState().getType()));
                break;
            default:
                return null;
        }
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The configured tunnel hosts.
     */
    public String[] getHosts() {
        List<String> hosts = manager.getLocalConfig().getAuthConfig().hosts;
        return hosts.toArray(new String[hosts.size()]);
    }

    /**
     * The policy of the current network.
     */
    public NetworkPolicy getCurrentPolicy() {
        return manager.getCurrentPolicy();
    }

    private static void line(StringBuilder sb, String key, Object value) {
        sb.append(key).append('=').append(value == null ? "" : value).append('\n');
    }

    /**
     * The tunnel's log level for the log options' "level=" (the last one given): debug and
     * info log all, warn from warnings, error from errors.
     */
    private static LogLevel logLevel(String options) {
        LogLevel level = LogLevel.LOG_INFO;
        if (options == null) {
            return level;
        }
        for (String option : options.split(";")) {
            String[] kv = option.split("=", 2);
            if (kv.length == 2 && "level".equals(kv[0].trim())) {
                String value = kv[1].trim().toLowerCase(Locale.US);
                if ("warn".equals(value)) {
                    level = LogLevel.fromOrdinal(1);
                } else if ("error".equals(value)) {
                    level = LogLevel.fromOrdinal(2);
                } else if ("none".equals(value)) {
                    level = LogLevel.LOG_NONE;
                } else {
                    level = LogLevel.LOG_INFO;
                }
            }
        }
        return level;
    }
}
