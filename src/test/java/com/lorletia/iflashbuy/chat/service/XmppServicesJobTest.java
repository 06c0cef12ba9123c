package com.lorletia.iflashbuy.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.chat.activity.CustomServiceActivity;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.UserUtils;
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
 * XMPP chat services with no XMPP server at the configured address: the connection is not made,
 * the message and contact services start and stop without one, and a message sent from the
 * service chat screen is reported as not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class XmppServicesJobTest {

    private final int openfirePort = IPConfig.openfire_port;

    @After
    public void close() {
        XMPPManager.closeConnection();
        IPConfig.openfire_port = openfirePort;
    }

    @Test
    public void withoutTheXmppServerNothingConnectsAndSendingFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.saveChatUserInfo(app, "sg10001", "sg10001pwd", "闪购用户");
        // the openfire address of the settings, on this machine, where nothing listens
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            IPConfig.openfire_port = free.getLocalPort();
        }
        IPConfig.openfire_host = "127.0.0.1";

        assertNull(XMPPManager.openConnection(app));
        assertNotNull(XMPPManager.getConnection());
        assertFalse(XMPPManager.getConnection().isConnected());

        // the customer-service chat: the message is listed, then reported as not sent
        Intent intent = new Intent(app, CustomServiceActivity.class);
        intent.putExtra("chat_type", "1");
        intent.putExtra("jid", "sg10002");
        intent.putExtra("chat_name", "校队队长");
        intent.putExtra("isCustom", true);
        CustomServiceActivity chat = Robolectric.buildActivity(CustomServiceActivity.class, intent).setup().get();
        // the services the chat login's start call starts, created from its intents
        UserUtils.startChatService(chat);
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000));
        ServiceController<IMessageService> messages = Robolectric.buildService(IMessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceController<IMContactService> contacts = Robolectric.buildService(IMContactService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ((EditText) chat.findViewById(R.id.edt_message_content)).setText("在吗");
        chat.findViewById(R.id.btn_sendMsg).performClick();
        assertEquals(app.getString(R.string.chat_send_message_failed), ShadowToast.getTextOfLatestToast());
        ListAdapter list = ((ListView) chat.findViewById(R.id.lv_message)).getAdapter();
        assertEquals("在吗", ((ChatMessage) list.getItem(list.getCount() - 2)).getMsgContent());
        assertFalse(XMPPManager.getConnection().isConnected());

        contacts.destroy();
        messages.destroy();
        // the message service closes the connection when it stops
        assertNull(XMPPManager.conn);
    }
}
