package com.albetor.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.ProxyVendorEndpoints;

/** Proxy SDK: the app starts it; the vendor refuses auth, so the proxy stays off and the app's traffic goes direct. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ProxyStartTest {

    @Test
    public void refusedAuthKeepsTheProxyOffAndRequestsGoDirect() throws Exception {
        // SGApplication.onCreate called Proxy.start; the auth round goes to the vendor stand-in
        final ProxySettings settings = ProxyManager.getInstance().getProxyConfig();
        assertTrue(Screens.waitUntil(() -> "refused".equals(settings.getString("auth_state", "")), 10000));
        assertTrue(ProxyVendorEndpoints.authRequestCount() >= 1);
        assertNull(Proxy.getAddress());
        assertNull(Proxy.connect("127.0.0.1", java.net.URI.create(IPConfig.iflashuby_ip).getPort(), 1000));
        String url = IPConfig.iflashuby_ip + "/iflashbuy/rest/queryform/";
        assertEquals(url, Proxy.getProxifiedUrl(url));

        // the app's own start report went straight to the backend and was answered
        final SharedPreferencesUtils prefs = new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "UserInfo");
        assertTrue(Screens.waitUntil(() -> SGApplication.uid.equals(prefs.getString("current_system_install", "")), 10000));
    }
}
