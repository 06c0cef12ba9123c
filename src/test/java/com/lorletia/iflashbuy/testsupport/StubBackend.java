package com.lorletia.iflashbuy.testsupport;

import com.albetor.sdk.config.AgentConfig;
import com.hyphenate.chat.EMClient;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.ServerConfig;
import server.ProxyVendorEndpoints;
import server.StubServer;

/**
 * Starts the stub backend on this machine and points the app's settings at it. A fresh start (one per test,
 * from TestApplication) begins from the data files again, on the same port, so tests don't see each other's
 * writes.
 */
public final class StubBackend {
    private static int port;

    private StubBackend() {
    }

    public static String start() {
        return start(false);
    }

    public static String start(boolean fresh) {
        if (port == 0) {
            port = StubServer.start(0);
        } else if (fresh) {
            StubServer.stop();
            StubServer.start(port);
        } else {
            StubServer.start(port);
        }
        String base = "http://127.0.0.1:" + port;
        IPConfig.iflashuby_ip = base;
        IPConfig.iflashubyChat_ip = base;
        IPConfig.iflashuby_chat_ip3 = base;
        IPConfig.iflashubyLog_ip = base;
        IPConfig.openfire_host = "127.0.0.1";
        ServerConfig.serverUrl = base;
        com.lorletia.iflashbuy.common.Constant.ip = base;
        ServerConfig.chatHost = "127.0.0.1";
        ServerConfig.imHost = "127.0.0.1";
        EMClient.serverUrl = base;
        AgentConfig.serverUrl = base + ProxyVendorEndpoints.PREFIX;
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        return base;
    }
}
