/*
 * Keeps the app's friend cache in step with the XMPP roster and turns subscription presence
 * packets into stored friend-request messages and broadcasts. onCreate registers
 * subscriptionPacketListener behind a filter that passes only the four subscription presence
 * types. Each onStartCommand starts a thread that refills UserManager.users from the roster and
 * attaches rosterListener. Both listeners share UserManager.users, write or delete ChatMessage
 * rows through ChatMessageImpl, and send broadcasts limited to this package, often with a User
 * under "user.key". onDestroy detaches both listeners and then calls UserManager.destroy.
 */
package com.lorletia.iflashbuy.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.User;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.utils.DebugLog;
import com.lorletia.iflashbuy.utils.TimeRender;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadChatImage;

import java.util.Collection;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * A started service, not a bound one, since onBind returns null. The roster field is written by
 * initRoster's thread and read by rosterListener's callbacks.
 */
public class IMContactService extends Service {
    /** log组件名TAG */
    private final String TAG = "IMContactService";
    /** 好友类 */
    private Roster roster = null;

    public IMContactService() {
        super();
    }

    @Override
    public void onCreate() {
        // Registered once, and only if a connection is had when the service is created (getConnection
        // opens the stored chat account's). With none at that moment, subscription packets are not
        // handled for the life of this instance.
        addSubscriptionListener();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so each start reloads the roster cache and sends another
        // roster.added broadcast.
        initRoster();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @description:初始化好友
     * @return:void
     */
    private void initRoster() {
        // With no connection at call time, nothing is loaded and no broadcast is sent.
        if (XMPPManager.getConnection() != null) {
            // Roster access runs off the main thread. Any exception is only printed, so the cache
            // may be left part-filled.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserManager.init();
                        roster = XMPPManager.getConnection().getRoster();
                        // Removing before adding keeps one registration when the service is
                        // started again, so roster events are not broadcast twice.
                        roster.removeRosterListener(rosterListener);
                        roster.addRosterListener(rosterListener);
                        // 登录时已载入的好友不经监听，直接放入好友表
                        for (RosterEntry entry : roster.getEntries()) {
                            // Keyed by entry.getUser(), the bare JID, which is the key form that
                            // presenceChanged and the entries callbacks look up.
                            UserManager.users.put(entry.getUser(), UserManager.transEntryToUser(entry));
                        }
                        // 通知已打开的好友页刷新
                        Intent intent = new Intent();
                        // Unlike the per-entry broadcast in entriesAdded, this one carries no
                        // "user.key" extra, so receivers must handle a missing user.
                        intent.setAction("iflashbuy.keystore.roster.added");
                        intent.setPackage(IMContactService.this.getPackageName());
                        IMContactService.this.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("IMContactService onDestroy~");
        // The subscription listener is removed only when a connection object exists. The roster
        // listener is removed only if initRoster got as far as setting roster.
        if (XMPPManager.conn != null) {
            XMPPManager.conn.removePacketListener(subscriptionPacketListener);
        }
        if (roster != null) {
            roster.removeRosterListener(rosterListener);
        }
        // Runs last, after both listeners are detached.
        UserManager.destroy();
        super.onDestroy();
    }

    /**
     * 添加好友监听
     */
    private void addSubscriptionListener() {
        // With no connection, no filter or listener is created and nothing retries later.
        if (XMPPManager.getConnection() != null) {
            // Available and unavailable presence do not pass this filter. They reach
            // rosterListener.presenceChanged instead.
            PacketFilter filter = new PacketFilter() {
                @Override
                public boolean accept(Packet packet) {
                    if (packet instanceof Presence) {
                        Presence presence = (Presence) packet;
                        if (presence.getType().equals(Presence.Type.subscribe)
                                || presence.getType().equals(Presence.Type.subscribed)
                                || presence.getType().equals(Presence.Type.unsubscribe)
                                || presence.getType().equals(Presence.Type.unsubscribed)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            try {
                XMPPManager.getConnection().addPacketListener(subscriptionPacketListener, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理加好友、同意、拒绝及删除好友的订阅消息
     */
    private PacketListener subscriptionPacketListener = new PacketListener() {

        @Override
        public void processPacket(Packet packet) {
            // Branches on the packet type crossed with the sender's current roster subscription
            // state (typeName, which stays empty when the sender has no entry). For example,
            // subscribe with state "" or "none" is a new request and is stored with
            // FriendMessageStatus "0". Subscribe with state "to" means the other side accepted our
            // earlier request. Unsubscribe with "none" is read as a rejection, and unsubscribed
            // with "none" as being removed.
            try {
                Presence presence = (Presence) packet;
                Presence.Type type = presence.getType();
                String typeName = "";
                RosterEntry rosterEntry = XMPPManager.getConnection().getRoster()
                        .getEntry(presence.getFrom());
                if (rosterEntry != null) {
                    Log.e(TAG,
                            "PacketListener Presence: rosterEntry.getName()= "
                                    + rosterEntry.getName() + " - rosterEntry.getUser()="
                                    + rosterEntry.getUser() + " - rosterEntry.getStatus()="
                                    + rosterEntry.getStatus() + " -rosterEntry.getType()= "
                                    + rosterEntry.getType());
                    // The subscription type name, such as none, to, from or both, compared as a
                    // string in the branches below.
                    typeName = rosterEntry.getType().toString();
                }
                if (type.equals(Presence.Type.subscribe)) {// 接收到加好友的请求处理情况
                    // 忽略自己发出的请求
                    if (packet.getFrom().split("@")[0]
                            .equals(XMPPManager.getConnection().getUser().split("@")[0])) {
                        return;
                    }
                    System.out.println("subscribe=======================" + typeName);
                    if ("".equals(typeName) || "none".equals(typeName)) {
                        Log.i(TAG, "type=" + type + " 我收到对方的加好友的请求");
                        ChatMessage messageData = new ChatMessage();
                        // 添加消息提醒
                        messageData.setDate(TimeRender.getDate());
                        messageData.setFrom("in");
                        messageData.setMsgContent("请求加为好友");
                        // The requester's status text is kept as the check message; Smack returns
                        // null when none was sent.
                        messageData.setCheckMessage(presence.getStatus());
                        messageData.setMessageType("0");// 交友申请
                        messageData.setFriendMessageStatus("0"); // 0审核中
                        messageData.setIsRead("0");
                        String buddyName = UserManager.getNickName(packet.getFrom());
                        messageData.setName(buddyName);
                        messageData.setLoginId(UserUtils.getUserId(IMContactService.this
                                .getApplication()));
                        // Uses UserManager.getJid, the same form the unsubscribed branch passes to
                        // deleteRelatedId, so those rows can be found again.
                        messageData.setRelatedId(UserManager.getJid(packet.getFrom()));
                        ChatMessageImpl messageDao = new ChatMessageImpl(
                                IMContactService.this.getApplication());
                        messageDao.insert(messageData);
                        android.content.Intent intent = new android.content.Intent();
                        intent.setAction("iflashbuy.keystore.subscribe");
                        intent.setPackage(IMContactService.this.getPackageName());
                        IMContactService.this.sendBroadcast(intent);

                    } else if ("to".equals(typeName)) {
                        Log.i(TAG, "type=" + type + " 我加对方好友后,对方同意，给我发回的交友请求");
                        // Sends subscribed back straight away, which makes the subscription mutual
                        // without asking the local user.
                        UserManager.sendSubscribe(Presence.Type.subscribed, presence.getFrom());
                        Log.e(TAG,
                                presence.getFrom() + "同意了我[" + packet.getTo() + "]的加好友请求 ");
                        ChatMessage messageData = new ChatMessage();
                        // 添加消息提醒
                        messageData.setDate(TimeRender.getDate());
                        messageData.setFrom("in");
                        messageData.setMsgContent("已添加您为好友");
                        messageData.setMessageType("0");// 交友申请
                        messageData.setFriendMessageStatus("1");// 1同意
                        messageData.setIsRead("0");
                        String name = UserManager.getNickName(packet.getFrom());
                        messageData.setName(name);
                        messageData.setLoginId(UserUtils.getUserId(IMContactService.this
                                .getApplication()));
                        messageData.setRelatedId(UserManager.getJid(packet.getFrom()));
                        ChatMessageImpl messageDao = new ChatMessageImpl(
                                IMContactService.this.getApplication());
                        messageDao.insert(messageData);
                        Intent intent = new Intent();
                        intent.setAction("iflashbuy.keystore.subscribe");
                        intent.setPackage(IMContactService.this.getPackageName());
                        IMContactService.this.sendBroadcast(intent);
                    }
                } else if (type.equals(Presence.Type.subscribed)) {// 接收到对方同意加自己为好友的请求
                    System.out.println("subscribed=======================" + typeName);
                    // Only a "both" state adds the sender to the group. The cache update and
                    // roster.added broadcast below run for every subscribed packet, whatever the
                    // state.
                    if ("both".equals(typeName)) {
                        Log.i(TAG, "type=" + type + " 双方互为好友关系建立!");
                        UserManager.addUserToGroup(presence.getFrom(), "好友");// 添加user到好友组中
                    }
                    Intent intent = new Intent();
                    intent.setAction("iflashbuy.keystore.roster.added");
                    intent.setPackage(IMContactService.this.getPackageName());
                    User user = UserManager.transEntryToUser(XMPPManager.getConnection().getRoster()
                            .getEntry(packet.getFrom()));
                    UserManager.users.put(packet.getFrom(), user);
                    // The freshly built user is stored in the cache before it goes out under
                    // "user.key".
                    intent.putExtra("user.key", user);
                    IMContactService.this.sendBroadcast(intent);
                } else if (type.equals(Presence.Type.unsubscribe)) {// 接收到删除好友信号
                    // State "none" on unsubscribe is stored as a rejection, with
                    // FriendMessageStatus "2". State "to" is only logged, and any other state does
                    // nothing.
                    if ("none".equals(typeName)) {
                        Log.i(TAG, "type=" + type + " 我被拒绝!!!");
                        ChatMessage messageData = new ChatMessage();
                        // 添加消息提醒
                        messageData.setDate(TimeRender.getDate());
                        messageData.setFrom("in");
                        messageData.setMsgContent("已拒绝您的申请");
                        messageData.setMessageType("0");// 交友申请
                        messageData.setFriendMessageStatus("2");// 2拒绝
                        messageData.setIsRead("0");
                        String name = UserManager.getNickName(packet.getFrom());
                        messageData.setName(name);
                        messageData.setLoginId(UserUtils.getUserId(IMContactService.this
                                .getApplication()));
                        messageData.setRelatedId(UserManager.getJid(packet.getFrom()));
                        ChatMessageImpl messageDao = new ChatMessageImpl(
                                IMContactService.this.getApplication());
                        messageDao.insert(messageData);
                        Intent intent = new Intent();
                        intent.setAction("iflashbuy.keystore.subscribe");
                        intent.setPackage(IMContactService.this.getPackageName());
                        IMContactService.this.sendBroadcast(intent);
                    }
                    if ("to".equals(typeName)) {
                        Log.i(TAG, "type=" + type + " 我收到被对方删除");
                    }
                } else if (type.equals(Presence.Type.unsubscribed)) {// 别人删除我关系
                    // Steps in order: delete this contact's stored messages, answer with
                    // unsubscribe, remove the roster entry, then broadcast roster.deleted without
                    // a "user.key" extra.
                    if ("none".equals(typeName)) {
                        Log.i(TAG, "type=" + type + " 我被删除了!!!");
                        ChatMessageImpl messageDao = new ChatMessageImpl(
                                IMContactService.this.getApplication());
                        messageDao.deleteRelatedId(UserManager.getJid(packet.getFrom()));
                        UserManager.sendSubscribe(Presence.Type.unsubscribe, presence.getFrom());
                        UserManager.removeEntry(packet.getFrom());

                        android.content.Intent intent = new android.content.Intent();
                        intent.setAction("iflashbuy.keystore.roster.deleted");
                        intent.setPackage(IMContactService.this.getPackageName());
                        IMContactService.this.sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                // Any failure in a branch is printed and logged here, so it does not propagate out
                // of processPacket; the remaining steps of that branch are skipped.
                e.printStackTrace();
                DebugLog.e(TAG, e.toString());
            }
        }
    };

    /**
     * Smack calls these for the roster obtained in initRoster. For presence changes and updates,
     * the broadcast carries the previously cached User, not the refreshed one. Additions carry the
     * new User, and deletions carry the removed one or null.
     */
    private RosterListener rosterListener = new RosterListener() {
        @Override
        public void presenceChanged(Presence presence) {
            System.out.println("presenceChanged===================" + presence.getFrom());
            // Strips the resource, e.g. "bob@host/phone" becomes "bob@host", to match the
            // roster's entries and the cache keys.
            String jid = presence.getFrom().split("/")[0];
            // Presence from JIDs with no roster entry gets no broadcast.
            RosterEntry entry = roster.getEntry(jid);
            if (entry != null) {
                android.content.Intent intent = new android.content.Intent();
                intent.setAction("iflashbuy.keystore.presence.changed");
                intent.setPackage(IMContactService.this.getPackageName());
                // Only JIDs already cached are refreshed. Others still trigger the broadcast, but
                // without "user.key". The old User goes on the intent before the cache entry is
                // replaced.
                if (UserManager.users.containsKey(jid)) {
                    intent.putExtra("user.key", UserManager.users.get(jid));
                    UserManager.users.remove(jid);
                    UserManager.users.put(jid, UserManager.transEntryToUser(entry));
                }
                IMContactService.this.sendBroadcast(intent);
            }
        }

        @Override
        public void entriesUpdated(Collection<String> entries) {
            for (String entry : entries) {
                System.out.println("entriesUpdated===================" + entry);
                RosterEntry rosterEntry = roster.getEntry(entry);
                if (rosterEntry != null) {
                    android.content.Intent intent = new android.content.Intent();
                    intent.setAction("iflashbuy.keystore.roster.updated");
                    intent.setPackage(IMContactService.this.getPackageName());
                    // Built for every entry found, but used only when the JID is already cached.
                    User user = UserManager.transEntryToUser(rosterEntry);
                    // 资料改变，类改变
                    if (UserManager.users.get(entry) != null) {
                        intent.putExtra("user.key", UserManager.users.get(entry));
                        UserManager.users.remove(entry);
                        UserManager.users.put(entry, user);
                    }
                    IMContactService.this.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void entriesDeleted(Collection<String> entries) {
            // For each removed JID: drop the cached user, delete stored messages whose related id
            // is that JID, and broadcast roster.deleted. "user.key" is null when the JID was not
            // cached.
            for (String entry : entries) {
                System.out.println("entriesDeleted===================" + entry);
                android.content.Intent intent = new android.content.Intent();
                intent.setAction("iflashbuy.keystore.roster.deleted");
                intent.setPackage(IMContactService.this.getPackageName());
                User user = null;
                if (UserManager.users.containsKey(entry)) {
                    user = UserManager.users.get(entry);
                    UserManager.users.remove(entry);
                }
                // 删除与该好友相关的消息
                ChatMessageImpl impl = new ChatMessageImpl(
                        IMContactService.this.getApplicationContext());
                impl.deleteRelatedId(entry);
                intent.putExtra("user.key", user);
                IMContactService.this.sendBroadcast(intent);
            }
        }

        @Override
        public void entriesAdded(Collection<String> entries) {
            for (String entry : entries) {
                // clearFile is called for the JID even when the roster lookup below finds no
                // entry.
                AsyncLoadChatImage.getInstance().clearFile(entry);
                System.out.println("entriesAdded===================" + entry);
                RosterEntry rosterEntry = roster.getEntry(entry);
                if (rosterEntry != null) {
                    android.content.Intent intent = new android.content.Intent();
                    intent.setAction("iflashbuy.keystore.roster.added");
                    intent.setPackage(IMContactService.this.getPackageName());
                    User user = UserManager.transEntryToUser(rosterEntry);
                    // Added to the cache unconditionally, unlike updates, which only replace users
                    // already cached.
                    UserManager.users.put(entry, user);
                    intent.putExtra("user.key", user);
                    IMContactService.this.sendBroadcast(intent);
                }
            }
        }
    };

}
