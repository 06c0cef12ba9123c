package com.lorletia.iflashbuy.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.chat.activity.MultChatActivity;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.testsupport.ChatLogin;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * XMPP chat services with no XMPP server at the configured address: the chat login's connection is
 * not made, the message and contact services it started run and stop without one, and a message
 * sent from a circle's chat is reported as not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class XmppServicesJobTest {

    private final int openfirePort = IPConfig.openfire_port;

    @After
    public void close() {
        XMPPManager.closeConnection();
        EaseModule.INS.logoutSync();
        IPConfig.openfire_port = openfirePort;
    }

    @Test
    public void withoutTheXmppServerNothingConnectsAndSendingFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the openfire address of the settings, on this machine, where nothing listens
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            IPConfig.openfire_port = free.getLocalPort();
        }
        XMPPManager.closeConnection();
        SignIn.as(app, "13800000000", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatIntentUtils.go2ChatLoginOfCircle(host, "circle301", "青岚穿搭圈", "");
        Intent toCircle = ChatLogin.through(host);

        // the services the chat login's start call started, created from its intents
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000));
        ServiceController<IMContactService> contacts = Robolectric.buildService(IMContactService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceController<IMessageService> messages = Robolectric.buildService(IMessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertFalse(XMPPManager.getConnection().isConnected());

        // the circle's chat: the message is listed, then reported as not sent
        MultChatActivity circle = Robolectric.buildActivity(MultChatActivity.class, toCircle).setup().get();
        ((EditText) circle.findViewById(R.id.edt_message_content)).setText("在吗");
        circle.findViewById(R.id.btn_sendMsg).performClick();
        assertEquals(app.getString(R.string.chat_send_message_failed), ShadowToast.getTextOfLatestToast());
        ListAdapter list = ((ListView) circle.findViewById(R.id.lv_message)).getAdapter();
        assertEquals("在吗", ((ChatMessage) list.getItem(list.getCount() - 2)).getMsgContent());
        assertFalse(XMPPManager.getConnection().isConnected());

        contacts.destroy();
        messages.destroy();
        // the message service closes the connection when it stops
        assertNull(XMPPManager.conn);
    }
}
