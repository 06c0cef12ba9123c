package com.lorletia.iflashbuy.activity.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IPUtils;
import com.lorletia.module.flashbuy.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Server switch: the addresses typed in are stored and applied to IPConfig, so the app's requests are built
 * on them (here the stub server under another name; no request is sent); a field left empty keeps its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class IPActivityTest {

    private final String mall = IPConfig.iflashuby_ip;
    private final String chat = IPConfig.iflashubyChat_ip;
    private final String host = IPConfig.openfire_host;
    private final int port = IPConfig.openfire_port;

    @After
    public void backToTheStubServer() {
        IPConfig.iflashuby_ip = mall;
        IPConfig.iflashubyChat_ip = chat;
        IPConfig.openfire_host = host;
        IPConfig.openfire_port = port;
    }

    @Test
    public void chosenServerIsStoredAndApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String other = mall.replace("127.0.0.1", "localhost");
        // as MallActivity.updateIP opens it
        IPActivity screen = Robolectric.buildActivity(IPActivity.class, new Intent(app, IPActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.ext_ip)).setText(other);
        ((EditText) screen.findViewById(R.id.ext_chatserver_host)).setText("localhost");
        ((EditText) screen.findViewById(R.id.ext_chatserver_port)).setText("5223");
        screen.findViewById(R.id.btn_confirm).performClick();

        assertEquals(other, IPConfig.iflashuby_ip);
        assertEquals(chat, IPConfig.iflashubyChat_ip);
        assertEquals("localhost", IPConfig.openfire_host);
        assertEquals(5223, IPConfig.openfire_port);
        assertEquals(other, IPUtils.getFlashbuyIP(app));
        assertEquals("", IPUtils.getFlashbuyChatIP(app));

        // opened again, the screen shows what was stored
        IPActivity again = Robolectric.buildActivity(IPActivity.class, new Intent(app, IPActivity.class)).setup().get();
        assertEquals(other, ((EditText) again.findViewById(R.id.ext_ip)).getText().toString());
        assertEquals("5223", ((EditText) again.findViewById(R.id.ext_chatserver_port)).getText().toString());
        assertEquals(other + "/iflashbuy/rest/queryform/", AppConstant.getPostUrl());

        // a port past an int's range: the host is still applied, the port kept, and the screen stays
        ((EditText) again.findViewById(R.id.ext_chatserver_host)).setText("127.0.0.1");
        ((EditText) again.findViewById(R.id.ext_chatserver_port)).setText("99999999999");
        again.findViewById(R.id.btn_confirm).performClick();
        assertEquals("127.0.0.1", IPConfig.openfire_host);
        assertEquals(5223, IPConfig.openfire_port);
        assertEquals(5223, IPUtils.getOpenfirePort(app));
        assertEquals("openfire端口 failed", ShadowToast.getTextOfLatestToast());
    }
}
