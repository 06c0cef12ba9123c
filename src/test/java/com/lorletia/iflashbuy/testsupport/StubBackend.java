package com.lorletia.iflashbuy.testsupport;

import com.albetor.sdk.config.AgentConfig;
import com.hyphenate.chat.EMClient;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.ServerConfig;
import server.ProxyVendorEndpoints;
import server.StubServer;

/** Starts the stub backend on this machine and points the app's settings at it. */
public final class StubBackend {
    private StubBackend() {
    }

    public static String start() {
        String base = "http://127.0.0.1:" + StubServer.start(0);
        IPConfig.iflashuby_ip = base;
        IPConfig.iflashubyChat_ip = base;
        IPConfig.iflashuby_chat_ip3 = base;
        IPConfig.iflashubyLog_ip = base;
        IPConfig.openfire_host = "127.0.0.1";
        ServerConfig.serverUrl = base;
        ServerConfig.chatHost = "127.0.0.1";
        ServerConfig.imHost = "127.0.0.1";
        EMClient.serverUrl = base;
        AgentConfig.serverUrl = base + ProxyVendorEndpoints.PREFIX;
        return base;
    }
}
