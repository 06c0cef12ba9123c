package com.albetor.sdk.config;

import org.json.JSONObject;

/**
 * How traffic goes on one network type: accelerated through the tunnel to the destination host,
 * or direct. The tunnel type, protocol, compression and WebP modes are the ordinals of the
 * mtunnel constant classes (TunnelType, ProtocolType, CompressionLevel, WebpMode).
 */
public final class NetworkPolicy {
    private final int networkType;
    private boolean accelerated;
    private boolean viaProxy = true;
    private String destHost = "";
    private int tunnelType = 1;
    private int protocol = 0;
    private int compression = 0;
    private int webpMode = 0;

    NetworkPolicy(int networkType) {
        this.networkType = networkType;
    }

    static NetworkPolicy fromJson(JSONObject json) {
        NetworkPolicy policy = new NetworkPolicy(json.optInt("network_type", 0));
        policy.accelerated = json.optBoolean("accelerated", false);
        policy.destHost = json.optString("dest_host", "");
        policy.tunnelType = json.optInt("tunnel", 1);
        policy.protocol = json.optInt("protocol", 0);
        policy.compression = json.optInt("compression", 0);
        policy.webpMode = json.optInt("webp", 0);
        return policy;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Direct unless accelerated and the proxy is not switched off (AgentConfig.setViaProxy).
     */
    public boolean isDirect() {
        return !accelerated || !viaProxy;
    }

    public void setAccelerated(boolean accelerated) {
        this.accelerated = accelerated;
    }

    void setViaProxy(boolean viaProxy) {
        this.viaProxy = viaProxy;
    }

    public void setDestHost(String destHost) {
        this.destHost = destHost == null ? "" : destHost;
    }

    /** The host (host:port) the tunnel carries this network's traffic to. */
    public String getTargetHost() {
        return destHost;
    }

    public int getTunnelType() {
        return tunnelType;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getCompression() {
        return compression;
    }

    public int getWebpMode() {
        return webpMode;
    }
}
