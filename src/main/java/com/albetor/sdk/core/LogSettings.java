package com.albetor.sdk.core;

import android.text.TextUtils;

/**
 * Where the SDK logs and how much: the log folder and files (built by ProxyManager.getLogSettings
 * under getBaseDir() + "/com.maa.sdk/") and the log options ("level=...;"), the defaults followed
 * by the config's own.
 */
public final class LogSettings {
    private String defaultLogOptions = "";
    private String logOptions = "";
    private String appVersion;
    private String appName;
    private String dataDir;
    private String storageDir;
    private String logDir;
    private String accessLogPath;
    private String crashLogPath;
    private String debugLogPath;
    private String tcpLogPath;

    public String getDefaultLogOptions() {
        return defaultLogOptions;
    }

    public void setDefaultLogOptions(String defaultLogOptions) {
        this.defaultLogOptions = defaultLogOptions == null ? "" : defaultLogOptions;
    }

    public String getLogOptions() {
        return logOptions;
    }

    public void setLogOptions(String logOptions) {
        this.logOptions = logOptions == null ? "" : logOptions;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setStorageDir(String storageDir) {
        this.storageDir = storageDir;
    }

    /**
     * The folder the log folder goes in: the storage folder, the data folder when there is no
     * storage folder.
     */
    public String getBaseDir() {
        return TextUtils.isEmpty(storageDir) ? dataDir : storageDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public String getAccessLogPath() {
        return accessLogPath;
    }

    public void setAccessLogPath(String accessLogPath) {
        this.accessLogPath = accessLogPath;
    }

    public String getCrashLogPath() {
        return crashLogPath;
    }

    public void setCrashLogPath(String crashLogPath) {
        this.crashLogPath = crashLogPath;
    }

    public String getDebugLogPath() {
        return debugLogPath;
    }

    public void setDebugLogPath(String debugLogPath) {
        this.debugLogPath = debugLogPath;
    }

    public String getTcpLogPath() {
        return tcpLogPath;
    }

    public void setTcpLogPath(String tcpLogPath) {
        this.tcpLogPath = tcpLogPath;
    }

    /**
     * The main log, the one rotated before a network diagnosis: the debug log.
     */
    public String getLogPath() {
        return debugLogPath;
    }
}
