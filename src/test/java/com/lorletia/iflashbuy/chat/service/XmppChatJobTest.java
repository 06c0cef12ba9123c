/*
 * Drives the app's XMPP chat end to end against a local XMPP server started by XmppServer, with
 * extra Smack clients acting as the other users. Each test signs the app in and runs the chat
 * login through a chosen entry point. It then creates by hand the services the login asked to
 * start, because Robolectric only records start requests. Packets the extra clients receive
 * collect in atFriend, which received polls, and shown renders a chat list as type:content lines
 * for matching. After each test the app's connection is closed, the hyphenate login ended and
 * every extra client disconnected.
 */
package com.lorletia.iflashbuy.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.html.JsToBrowser;
import com.lorletia.iflashbuy.activity.mine.LoginActivity;
import com.lorletia.iflashbuy.activity.mine.MyIflashBuyActivity;
import com.lorletia.iflashbuy.activity.mine.SettingActivity;
import com.lorletia.iflashbuy.activity.scanner.ScannerHistoryActivity;
import com.lorletia.iflashbuy.chat.activity.AddFriendActivity;
import com.lorletia.iflashbuy.chat.activity.ChatHomeActivity;
import com.lorletia.iflashbuy.chat.activity.CheckMessageActivity;
import com.lorletia.iflashbuy.chat.activity.MultChatActivity;
import com.lorletia.iflashbuy.chat.activity.SingleChatActivity;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.testsupport.ChatLogin;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.testsupport.XmppServer;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The XMPP chat against prosody on this machine, signed in as sg10001 (or sg10003) with sg10002 and sg10004 as other
 * XMPP clients: message receipt, friend requests both ways, circles, what waited while signed out, the friends tab;
 * the chat services are the ones the chat login started, and logout stops them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class XmppChatJobTest {
    /**
     * Bare JID of the app's own chat user; messages and presences are addressed to it, and
     * startsWith(ME) also matches any resource on it.
     */
    private static final String ME = "sg10001@" + XmppServer.DOMAIN;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<XMPPTCPConnection> clients = new CopyOnWriteArrayList<XMPPTCPConnection>();
    /**
     * Filled by Smack's listener threads while received() reads it on the test thread, hence a
     * copy-on-write list.
     */
    private final List<Packet> atFriend = new CopyOnWriteArrayList<Packet>();

    @After
    public void close() throws Exception {
        // The app's connection is static and outlives a test, so it is closed here and the next
        // chat login opens a fresh one.
        XMPPManager.closeConnection();
        EaseModule.INS.logoutSync();
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
    }

    /** Another XMPP client logged in as the account; what it receives goes into the list. */
    private XMPPTCPConnection client(String name, String password, List<Packet> received) throws Exception {
        // XmppServer.start() supplies the port; the tests call it several times in one run, once
        // here and again in chatLoginOnly.
        ConnectionConfiguration config = new ConnectionConfiguration(XmppServer.DOMAIN, XmppServer.start());
        // TLS is switched off so the local server can be reached in plain text.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection client = new XMPPTCPConnection(config);
        clients.add(client);
        // The listener is added before connect() so packets delivered right after login are not
        // missed; the null filter lets every packet through.
        client.addPacketListener(received::add, null);
        client.connect();
        client.login(name, password, "Smack");
        return client;
    }

    /** sg10002, with its roster loaded (the server hands subscription answers only to such a client) and no answer of its own. */
    private XMPPTCPConnection friend() throws Exception {
        return friend("sg10002");
    }

    private XMPPTCPConnection friend(String name) throws Exception {
        // Manual mode during this client's connect and roster load leaves incoming subscribe
        // requests unanswered, so any answer the tests see must come from the app.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        XMPPTCPConnection friend = client(name, name + "pwd", atFriend);
        friend.getRoster().reload();
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all); // Smack's, which the app's connection meets
        return friend;
    }

    private static boolean received(List<Packet> at, Predicate<Packet> test) throws Exception {
        // Polls for up to 30 seconds until any packet collected so far matches; it returns false
        // on timeout, so callers wrap it in assertTrue.
        return Screens.waitUntil(() -> at.stream().anyMatch(test), 30000);
    }

    /** Signs in as 13800000000, runs the chat login the caller starts, creates the chat services it started; the next screen. */
    private Intent chatLogin(Consumer<Activity> caller) throws Exception {
        return chatLogin("13800000000", "123456", caller);
    }

    private Intent chatLogin(String account, String password, Consumer<Activity> caller) throws Exception {
        // The same sign-in as chatLoginOnly, followed by creating the started services; the
        // friends-tab test calls the two halves separately to act on a screen in between.
        Intent next = chatLoginOnly(account, password, caller);
        createServices();
        return next;
    }

    private Intent chatLoginOnly(String account, String password, Consumer<Activity> caller) throws Exception {
        // The server must be running before the app's chat login tries to connect.
        XmppServer.start();
        XMPPManager.closeConnection(); // one an earlier test's chat screen opened to another port
        // A bare Activity acts as the caller, so ChatLogin.through can read the intents the chat
        // entry points start from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignIn.as(app, account, password);
        caller.accept(host);
        return ChatLogin.through(host);
    }

    private void createServices() throws Exception {
        // Waits for the first start request; peek leaves it queued for the loop below.
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 30000));
        // Two services are taken from the queue in the order they were requested, with start ids 1
        // and 2.
        for (int id = 1; id <= 2; id++) {
            Intent started = shadowOf(app).getNextStartedService();
            // The class comes from the intent's component, so whichever service the app asked for
            // first is built first without the test naming it.
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, started).create().startCommand(0, id);
            // The condition never holds, so this is a fixed 300 ms wait whose false result is
            // ignored.
            Screens.waitUntil(() -> false, 300); // each in its own turn of the main thread, as Android creates them
        }
    }

    private ChatHomeActivity home() throws Exception {
        return home("13800000000", "123456");
    }

    private ChatHomeActivity home(String account, String password) throws Exception {
        return Robolectric.buildActivity(ChatHomeActivity.class, chatLogin(account, password, ChatIntentUtils::go2ChatLoginOfHome)).setup().get();
    }

    /** type:content of the messages a list shows. */
    private static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet yields an empty string rather than a NullPointerException, so
        // waitUntil can keep polling a list that is still loading.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object m = adapter.getItem(i);
            if (m instanceof ChatMessage) {
                // For example, a received single-chat text renders as "1:队服到了" and a circle
                // message as "3:周末约拍".
                b.append(((ChatMessage) m).getMessageType()).append(':').append(((ChatMessage) m).getMsgContent()).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    public void aMessageIsListedAndItsNotificationOpensTheChat() throws Exception {
        ChatHomeActivity home = home();
        MyIflashBuyActivity my = Robolectric.buildActivity(MyIflashBuyActivity.class).setup().get();
        // The body is the app's JSON form, with the text under msg and the sender's display name
        // under name.
        Message hello = new Message(ME, Message.Type.chat);
        hello.setBody("{\"msg\":\"队服到了\",\"name\":\"校队队长\"}");
        friend().sendPacket(hello);
        ListView tab = (ListView) home.findViewById(R.id.lvw_messages);
        // The tab's current contents serve as the failure message, showing what it did list.
        assertTrue(shown(tab), Screens.waitUntil(() -> shown(tab).contains("1:队服到了"), 30000));
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The ticker joins the body's name and msg fields with a colon.
        assertEquals("校队队长:队服到了", note.tickerText.toString());
        Intent opens = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(SingleChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("sg10002", opens.getStringExtra("jid"));
        assertEquals("my page's 聊天 dot", View.VISIBLE, my.findViewById(R.id.imgv_unread_chat_msg).getVisibility());
        // logout from the settings stops both services and closes the connection
        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.btn_out_login).performClick();
        Dialogs.confirm();
        // Logout finishes asynchronously; the static connection turning null marks it as closed.
        assertTrue(Screens.waitUntil(() -> XMPPManager.conn == null, 10000));
        // Stop requests are read in order: the message service first, then the contact service.
        assertEquals(IMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(IMContactService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aFriendRequestIsListedAndAgreedToOnTheServer() throws Exception {
        ChatHomeActivity home = home();
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ME);
        subscribe.setStatus("我是队长");
        friend().sendPacket(subscribe);
        assertTrue(Screens.waitUntil(() -> Taps.text(home, "好友请求"), 30000));
        Intent toCheck = shadowOf(home).getNextStartedActivity();
        CheckMessageActivity check = Robolectric.buildActivity(CheckMessageActivity.class, toCheck).setup().get();
        Predicate<Packet> subscribed = p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.subscribed;
        assertTrue(Screens.waitUntil(() -> Screens.texts(check).contains("拒绝"), 10000));
        // friend() set manual mode, so Smack itself cannot have sent subscribed; only the app's 同意
        // may produce one.
        assertFalse("unanswered until 同意", atFriend.stream().anyMatch(subscribed));
        assertTrue(Taps.text(check, "同意"));
        assertTrue(received(atFriend, subscribed));
        // the answer is kept: the list opened again shows it in place of the buttons
        CheckMessageActivity again = Robolectric.buildActivity(CheckMessageActivity.class, toCheck).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(again).contains("附加信息：我是队长"), 10000));
        assertTrue(Screens.texts(again).contains("同意"));
        assertFalse(Screens.texts(again).contains("拒绝"));
    }

    @Test
    public void theFriendPagesAddFriendCallSendsTheRequest() throws Exception {
        // sg10002 connects first, with its roster loaded, so it is online to receive the subscribe
        // the app sends.
        friend();
        Intent toChat = chatLogin(h -> ChatIntentUtils.go2ChatLoginOfFriends(h, "sg10002", "校队队长", false));
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, toChat).setup().get();
        // The title's right button opens the friend's page in the in-app browser.
        chat.findViewById(R.id.imgv_title_right).performClick();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // The page is fetched over HTTP and must hold an add-friend link that calls the Global
        // bridge with 202|sg10002.
        assertTrue(Http.get(web.getLastLoadedUrl()).contains("Global.invoke('202|sg10002')\">加为好友"));
        ((JsToBrowser) web.getJavascriptInterface("Global")).invoke("202|sg10002");
        ShadowActivity.IntentForResult toAdd = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3333, toAdd.requestCode);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, toAdd.intent).setup().get();
        ((EditText) add.findViewById(R.id.ext_message)).setText("你好");
        add.findViewById(R.id.btn_title_right).performClick();
        // Passes only once the friend gets a subscribe whose status is the typed greeting.
        assertTrue(received(atFriend, p -> p instanceof Presence
                && ((Presence) p).getType() == Presence.Type.subscribe && "你好".equals(((Presence) p).getStatus())));
        // The add-friend screen reports success to the browser that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void afterALoginThatExpiredTheNextSignInGetsWhatWaited() throws Exception {
        XMPPTCPConnection other = friend("sg10004");
        home();
        // the server ends the session: the scan history's answer 登录已失效 signs the user out, and the chat with it
        Http.post(AppConstant.getPostUrl(), "para", "{\"method\":\"delSession\",\"key\":\"" + UserUtils.getKey(app) + "\"}");
        ScannerHistoryActivity history = Robolectric.buildActivity(ScannerHistoryActivity.class).setup().get();
        // Opening the scan history is enough: its request gets that answer and a login screen is
        // started.
        assertTrue(Screens.waitUntil(() -> shadowOf(history).peekNextStartedActivity() != null, 10000));
        assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // Both the app login and the XMPP connection must be gone before the friend sends, so the
        // message and request wait on the server.
        assertTrue(Screens.waitUntil(() -> !UserUtils.isLogin(app) && XMPPManager.conn == null, 10000));
        Message hello = new Message(ME, Message.Type.chat);
        hello.setBody("{\"msg\":\"下单了吗\",\"name\":\"老顾客\"}");
        other.sendPacket(hello);
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ME);
        subscribe.setStatus("老顾客来了");
        other.sendPacket(subscribe);
        // signed in again, the chat login starts the services again and what waited arrives
        ChatHomeActivity home = home();
        ListView tab = (ListView) home.findViewById(R.id.lvw_messages);
        assertTrue(shown(tab), Screens.waitUntil(() -> shown(tab).contains("1:下单了吗"), 30000));
        assertTrue(Screens.waitUntil(() -> Taps.text(home, "好友请求"), 30000));
        CheckMessageActivity check = Robolectric.buildActivity(CheckMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(check).contains("附加信息：老顾客来了"), 10000));
    }

    @Test
    public void theFriendsTabChosenBeforeTheServicesListsTheRosterAndWhoIsOnline() throws Exception {
        // sg10003 (shopper@example.com) follows sg10004, as its other client left it; sg10004 stays online
        XMPPTCPConnection elsewhere = client("sg10003", "sg10003pwd", atFriend);
        client("sg10004", "sg10004pwd", atFriend).getRoster().reload();
        elsewhere.getRoster().reload();
        // Adding sg10004 sends a subscribe; the entry's type leaving none shows the server
        // recorded the subscription.
        elsewhere.getRoster().createEntry("sg10004@" + XmppServer.DOMAIN, "老顾客", null);
        assertTrue(Screens.waitUntil(() -> elsewhere.getRoster().getEntry("sg10004@" + XmppServer.DOMAIN).getType() != RosterPacket.ItemType.none, 10000));
        // Disconnected so that the app's login is the account's only session.
        elsewhere.disconnect();
        ChatHomeActivity home = Robolectric.buildActivity(ChatHomeActivity.class,
                chatLoginOnly("shopper@example.com", "mail123", ChatIntentUtils::go2ChatLoginOfHome)).setup().get();
        // The friends tab is chosen before createServices, so the tab is shown while no chat
        // service exists yet.
        home.findViewById(R.id.btn_friends).performClick();
        createServices();
        assertTrue(Screens.waitUntil(() -> Taps.text(home, "好友 (1)"), 10000));
        assertTrue(Screens.waitUntil(() -> Screens.texts(home).contains("老顾客"), 5000));
        // online, sg10004 is counted under 在线好友 when the tab is shown again
        assertTrue(Screens.texts(home).toString(), Screens.waitUntil(() -> {
            home.findViewById(R.id.btn_message).performClick();
            home.findViewById(R.id.btn_friends).performClick();
            return Screens.texts(home).contains("在线好友 (1)");
        }, 10000));
    }

    @Test
    public void afterTheSocketDropsSmacksReconnectionKeepsTheUserAvailable() throws Exception {
        // sg10002 follows the user: its request answered by another client of sg10001
        XMPPTCPConnection elsewhere = client("sg10001", "sg10001pwd", new CopyOnWriteArrayList<Packet>());
        elsewhere.getRoster().reload();
        XMPPTCPConnection friend = friend();
        friend.getRoster().createEntry(ME, "顾客", null);
        // Waits until the server has recorded sg10002's subscription to sg10001.
        assertTrue(Screens.waitUntil(() -> friend.getRoster().getEntry(ME).getType() != RosterPacket.ItemType.none, 10000));
        elsewhere.disconnect();
        ChatHomeActivity home = home();
        // An available presence from any resource of sg10001, which sg10002 receives because it
        // follows the account.
        Predicate<Packet> available = p -> p instanceof Presence && p.getFrom().startsWith(ME) && ((Presence) p).isAvailable();
        assertTrue(received(atFriend, available));
        // Cleared so the next wait can only match a presence sent after the socket closes.
        atFriend.clear();
        // Closes the private socket of the app's connection by reflection, cutting the stream
        // without a clean logout.
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(XMPPManager.conn)).close();
        assertTrue("available again after Smack's reconnection", received(atFriend, available));
        Message hello = new Message(ME, Message.Type.chat);
        hello.setBody("{\"msg\":\"还在吗\",\"name\":\"校队队长\"}");
        friend.sendPacket(hello);
        ListView tab = (ListView) home.findViewById(R.id.lvw_messages);
        assertTrue(shown(tab), Screens.waitUntil(() -> shown(tab).contains("1:还在吗"), 30000));
    }

    @Test
    public void aCircleMessageGoesToTheRoom() throws Exception {
        // The room's address is the circle id on the server's conference subdomain.
        MultiUserChat room = new MultiUserChat(friend(), "circle301@conference." + XmppServer.DOMAIN);
        // sg10002 joins the room, so room messages reach atFriend.
        room.join("sg10002");
        Intent toCircle = chatLogin(h -> ChatIntentUtils.go2ChatLoginOfCircle(h, "circle301", "青岚穿搭圈", ""));
        MultChatActivity circle = Robolectric.buildActivity(MultChatActivity.class, toCircle).setup().get();
        ((EditText) circle.findViewById(R.id.edt_message_content)).setText("周末约拍");
        circle.findViewById(R.id.btn_sendMsg).performClick();
        // The sent message is listed at once with type 3, before any echo from the room.
        assertTrue(shown((ListView) circle.findViewById(R.id.lv_message)).contains("3:周末约拍"));
        // String.valueOf turns a packet without a body into "null" instead of failing on it.
        assertTrue(received(atFriend, p -> p instanceof Message && ((Message) p).getType() == Message.Type.groupchat
                && String.valueOf(((Message) p).getBody()).contains("周末约拍")));
        // the room's answer shows in the circle (so it is stored), and after the join the message tab still opens and lists it
        room.sendMessage("{\"msg\":\"好的\"}");
        assertTrue(Screens.waitUntil(() -> shown((ListView) circle.findViewById(R.id.lv_message)).contains("3:好的"), 30000));
        // A home chat login started from the circle screen, after the room join, must still lead
        // to a home screen that lists the reply.
        ChatIntentUtils.go2ChatLoginOfHome(circle);
        ChatHomeActivity home = Robolectric.buildActivity(ChatHomeActivity.class, ChatLogin.through(circle)).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(home).contains("好的"), 30000));
    }
}
