package com.albetor.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.albetor.sdk.config.AgentConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.ProxyVendorEndpoints;
import server.StubServer;

/** Proxy SDK: the vendor refuses auth, so the proxy stays off and traffic goes direct. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyStartTest {

    @Test
    public void refusedAuthKeepsTheProxyOff() throws Exception {
        int port = StubServer.start(0);
        AgentConfig.serverUrl = "http://127.0.0.1:" + port + ProxyVendorEndpoints.PREFIX;
        int before = ProxyVendorEndpoints.authRequestCount();

        assertEquals(0, Proxy.start(RuntimeEnvironment.getApplication()));

        ProxySettings settings = ProxyManager.getInstance().getProxyConfig();
        long end = System.currentTimeMillis() + 10000;
        while (!"refused".equals(settings.getString("auth_state", "")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("refused", settings.getString("auth_state", ""));
        assertEquals(before + 1, ProxyVendorEndpoints.authRequestCount());
        assertNull(Proxy.getAddress());
        assertNull(Proxy.connect("127.0.0.1", port, 1000));
    }
}
