package com.lorletia.iflashbuy.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.lorletia.iflashbuy.chat.activity.AddFriendActivity;
import com.lorletia.iflashbuy.chat.activity.ChatHomeActivity;
import com.lorletia.iflashbuy.chat.activity.CustomServiceActivity;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.ChatLogin;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.testsupport.XmppServer;
import com.lorletia.module.flashbuy.R;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The XMPP chat against prosody on this machine: after chat login the services, started by the host, store a
 * message and a friend request another client sends, and the chat home's message tab lists them; the add-friend
 * screen's request and the customer-service chat reach the other side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class XmppChatJobTest {
    private final List<XMPPTCPConnection> clients = new CopyOnWriteArrayList<XMPPTCPConnection>();

    @After
    public void close() throws Exception {
        XMPPManager.closeConnection();
        EaseModule.INS.logoutSync();
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
    }

    /** A second XMPP client logged in as the account; what it receives goes into the list. */
    private XMPPTCPConnection client(String name, String password, List<Packet> received) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(XmppServer.DOMAIN, XmppServer.start());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection client = new XMPPTCPConnection(config);
        clients.add(client);
        client.addPacketListener(received::add, null);
        client.connect();
        client.login(name, password, "Smack");
        return client;
    }

    private static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object m = adapter.getItem(i);
            if (m instanceof ChatMessage) {
                b.append(((ChatMessage) m).getMessageType()).append(':').append(((ChatMessage) m).getMsgContent()).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    public void messagesAndFriendRequestsGoBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmppServer.start();
        XMPPManager.closeConnection(); // one an earlier test's chat screen opened to another port
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignIn.as(app, "13800000000", "123456");
        ChatIntentUtils.go2ChatLoginOfHome(host);
        ChatHomeActivity home = Robolectric.buildActivity(ChatHomeActivity.class, ChatLogin.through(host)).setup().get();
        Robolectric.buildService(IMessageService.class).create().startCommand(0, 1);
        Robolectric.buildService(IMContactService.class).create().startCommand(0, 2);

        // another account sends a message and a friend request; the message tab lists both
        List<Packet> atFriend = new CopyOnWriteArrayList<Packet>();
        XMPPTCPConnection friend = client("sg10002", "sg10002pwd", atFriend);
        Message hello = new Message("sg10001@" + XmppServer.DOMAIN, Message.Type.chat);
        hello.setBody("{\"msg\":\"队服到了\",\"name\":\"校队队长\"}");
        friend.sendPacket(hello);
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo("sg10001@" + XmppServer.DOMAIN);
        subscribe.setStatus("我是队长");
        friend.sendPacket(subscribe);
        final ListView tab = (ListView) home.findViewById(R.id.lvw_messages);
        boolean listed = Screens.waitUntil(() -> shown(tab).contains("1:队服到了") && shown(tab).contains("0:请求加为好友"), 30000);
        assertTrue(shown(tab), listed);
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("校队队长:队服到了", notes.get(0).tickerText.toString());
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "iflashbuy.keystore.newmessage".equals(i.getAction())).findFirst().get();
        assertEquals("队服到了", ((ChatMessage) broadcast.getSerializableExtra(ChatMessage.KEY)).getMsgContent());

        // the add-friend screen's request reaches the other account
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent(app, AddFriendActivity.class).putExtra("jid", "sg10002")).setup().get();
        ((EditText) add.findViewById(R.id.ext_message)).setText("你好");
        add.findViewById(R.id.btn_title_right).performClick();
        assertTrue(Screens.waitUntil(() -> atFriend.stream().anyMatch(p -> p instanceof Presence
                && ((Presence) p).getType() == Presence.Type.subscribe && "你好".equals(((Presence) p).getStatus())), 30000));

        // the customer-service chat of shop 301, opened with the extras the shop chat's callers build
        XmppServer.account("kf_301", "kf301pwd");
        List<Packet> atShop = new CopyOnWriteArrayList<Packet>();
        XMPPTCPConnection shop = client("kf_301", "kf301pwd", atShop);
        Item item = new Item();
        item.setId("301");
        item.setName("青岚服饰旗舰店");
        ChatIntentUtils.go2CustomChatShops(host, "301", "青岚服饰旗舰店", item);
        Intent toChat = shadowOf(host).getNextStartedActivity().setClass(app, CustomServiceActivity.class);
        CustomServiceActivity chat = Robolectric.buildActivity(CustomServiceActivity.class, toChat).setup().get();
        final ListView lines = (ListView) chat.findViewById(R.id.lv_message);
        assertTrue(Screens.waitUntil(() -> shown(lines).contains("青岚服饰旗舰店"), 30000));
        ((EditText) chat.findViewById(R.id.edt_message_content)).setText("有L码吗");
        chat.findViewById(R.id.btn_sendMsg).performClick();
        assertTrue(Screens.waitUntil(() -> atShop.stream().anyMatch(p -> p instanceof Message
                && ((Message) p).getBody() != null && ((Message) p).getBody().contains("有L码吗")), 30000));
        Message answer = new Message("sg10001@" + XmppServer.DOMAIN, Message.Type.chat);
        answer.setBody("{\"msg\":\"有的\",\"shopId\":\"301\"}");
        shop.sendPacket(answer);
        boolean answered = Screens.waitUntil(() -> shown(lines).contains(":有的\n"), 30000);
        assertTrue(shown(lines), answered);
    }
}
