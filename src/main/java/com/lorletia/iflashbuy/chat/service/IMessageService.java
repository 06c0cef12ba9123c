/*
 * Receives every XMPP Message packet on the connection from XMPPManager, stores incoming single
 * and group chat messages through ChatMessageImpl, and broadcasts each on
 * "iflashbuy.keystore.newmessage". It posts a notification when the matching chat screen is not in
 * front. onCreate registers the listener and then announces available presence. onDestroy removes
 * the listener and closes the connection. The "chat_response" extra tells receivers the kind: 1
 * single chat, 2 group chat, 3 delayed group message and 0 send error; kinds 3 and 0 are broadcast
 * but not stored.
 */
package com.lorletia.iflashbuy.chat.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.chat.activity.ChatHomeActivity;
import com.lorletia.iflashbuy.chat.activity.MultChatActivity;
import com.lorletia.iflashbuy.chat.activity.SingleChatActivity;
import com.lorletia.iflashbuy.chat.constants.ChatConstant;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.MsgJsonUtils;
import com.lorletia.iflashbuy.chat.utils.UserChatManager;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

public class IMessageService extends Service {
    private static final String tag = "IMessageService";
    /**
     * Kept so onDestroy can detach the same instance that onCreate registered.
     */
    private PacketListener listener;
    /**
     * Compared with message.getType().toString(), which gives Smack's message type names.
     */
    private static final String singlechat = "chat";
    private static final String groupchat = "groupchat";
    private static final String error = "error"; // 消息发送失败

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return super.getAssets();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sent once on creation, after the listener is registered, so that what the server
        // held arrives to it. A send failure is only printed.
        Presence presence = new Presence(Presence.Type.available);// 在线
        // With no connection at creation, this instance never registers a listener or sends
        // presence.
        if (XMPPManager.getConnection() != null) {
            listener = new PacketListener() {
                public void processPacket(Packet packet) {
                    // The PacketTypeFilter below passes only Message packets, so this cast holds.
                    Message message = (Message) packet;
                    ChatMessageImpl chatMessageImpl = new ChatMessageImpl(getApplication());

                    if (message != null) {
                        Log.i(tag, "receive message body:" + message.getBody());
                        // 无正文的消息（如进群时的圈子主题）不入库、不广播、不通知
                        if (message.getBody() == null) {
                            return;
                        }

                        // 群聊延时消息只广播，不再处理
                        if (message.getType() != null
                                && groupchat.equals(message.getType().toString())) {
                            if (parseDelayMessage(message)) {
                                return;
                            }
                        }

                        // Packets whose id equals ChatConstant.markPackId are ignored.
                        if (ChatConstant.markPackId.equals(message.getPacketID())) {
                            return;
                        }

                        if (!TextUtils.isEmpty(message.getFrom())
                                && !TextUtils.isEmpty(message.getTo())
                                && message.getFrom().contains(message.getTo().split("@")[0])) {// 自己发的消息
                        } else {
                            ChatMessage messageEntity = new ChatMessage();
                            messageEntity.setLoginId(UserUtils.getUserId(IMessageService.this));
                            messageEntity.setMsgContent(message.getBody());
                            messageEntity.setFrom("IN");
                            messageEntity.setIsRead("0");// 未读

                            if (message.getType().toString().equals(groupchat)) {// 群聊
                                messageEntity.setMessageType("3");
                                messageEntity.setRelatedId(message.getFrom().split("@")[0]);
                                if (message.getFrom().indexOf("/") > 0) {
                                    // 发送者id
                                    messageEntity.setSendId(message.getFrom().split("/")[1]);
                                }

                                // The converted entity returned here replaces the original and is
                                // what gets stored, broadcast and notified.
                                messageEntity = MsgJsonUtils.covertMessageJSON(messageEntity);

                                chatMessageImpl.insert(messageEntity);
                                sendBroadcast("2", messageEntity);
                                notifyIfNotShowing(MultChatActivity.class.getSimpleName(),
                                        messageEntity);

                            } else if (message.getType().toString().equals(singlechat)) {
                                // relatedId is the sender's local part, for example "u2" for
                                // "u2@host/phone".
                                messageEntity.setRelatedId(message.getFrom().split("@")[0]);

                                messageEntity = MsgJsonUtils.covertMessageJSON(messageEntity);

                                // Typed "1" and stored first, as the group branch does, so the
                                // screens the broadcast refreshes read it and the notification
                                // (whose target screen the type picks) opens the chat.
                                messageEntity.setMessageType("1");
                                chatMessageImpl.insert(messageEntity);
                                sendBroadcast("1", messageEntity);
                                notifyIfNotShowing(SingleChatActivity.class.getSimpleName(), messageEntity);

                            } else if (message.getType().toString().equals(error)) {// 消息发送失败
                                // A send error is typed "-1" and only broadcast with kind "0". It
                                // is neither stored nor notified.
                                messageEntity.setMessageType("-1");// 发送失败消息标识

                                messageEntity = MsgJsonUtils.covertMessageJSON(messageEntity);

                                sendBroadcast("0", messageEntity);
                            }
                        }
                    }

                }
            };
            PacketFilter filter = new PacketTypeFilter(Message.class);
            XMPPManager.getConnection().addPacketListener(listener, filter);
            try {
                XMPPManager.getConnection().sendPacket(presence);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closing the connection here also affects IMContactService, whose listeners are
        // registered on the connection XMPPManager returns.
        super.onDestroy();
        if (XMPPManager.getConnection() != null) {
            XMPPManager.getConnection().removePacketListener(listener);
        }
        XMPPManager.closeConnection();
    }

    /**
     * An overload of Context.sendBroadcast(Intent). It puts the entity under ChatMessage.KEY and
     * the kind code under "chat_response", and limits delivery to this package.
     */
    private void sendBroadcast(String result, ChatMessage messageEntity) {
        Intent intent = new Intent();
        intent.setAction("iflashbuy.keystore.newmessage");
        intent.setPackage(getPackageName());
        intent.putExtra(ChatMessage.KEY, messageEntity);
        intent.putExtra("chat_response", result);

        sendBroadcast(intent);
    }

    /**
     * @description:处理群聊离线消息
     * @return:boolean 是否为延时消息(离线消息)，延时消息只广播不入库
     * @param message
     */
    private boolean parseDelayMessage(Message message) {
        // Each extension named "delay" produces its own broadcast, so this returns true if any one
        // matched.
        boolean isDelayMessage = false;
        Collection<PacketExtension> messageExtends = message.getExtensions();
        if (null != messageExtends && messageExtends.size() > 0) {
            for (PacketExtension packetExtension : messageExtends) {
                if (null != packetExtension && "delay".equals(packetExtension.getElementName())) {
                    ChatMessage msg = new ChatMessage();
                    msg.setLoginId(UserUtils.getUserId(this));
                    msg.setMsgContent(message.getBody());
                    msg.setIsRead("0");
                    msg.setMessageType("3");
                    msg.setRelatedId(message.getFrom().split("@")[0]);
                    if (message.getFrom().indexOf("/") > 0) {
                        msg.setSendId(message.getFrom().split("/")[1]);
                        String loginUserId = UserUtils.getUserId(this);
                        if (loginUserId.contains(message.getFrom().split("/")[1])) {
                            msg.setFrom("OUT");
                        } else {
                            msg.setFrom("IN");
                        }
                    }
                    msg = MsgJsonUtils.covertMessageJSON(msg);
                    sendBroadcast("3", msg);
                    isDelayMessage = true;
                }
            }
        }
        return isDelayMessage;
    }

    /**
     * No notification is posted while the chat home screen is on top. If the chat screen named by
     * chatActivity is on top, a notification is posted only when the open conversation differs
     * from the message's relatedId. Any other top screen always gets a notification.
     */
    private void notifyIfNotShowing(String chatActivity, ChatMessage messageEntity) {
        if (!getTopActivity().endsWith(ChatHomeActivity.class.getSimpleName())) {
            if (!getTopActivity().endsWith(chatActivity)) {
                setMsgNotification(messageEntity);
            } else {
                // 当前聊天对象与消息来源不一致时才发通知
                if (!UserChatManager.currentChatUser.equals(messageEntity.getRelatedId())) {
                    setMsgNotification(messageEntity);
                }
            }
        }
    }

    /**
     * @description:创建消息通知
     * @return:void
     * @param messageEntity
     */
    @Deprecated
    private void setMsgNotification(ChatMessage messageEntity) {
        Log.i(tag, "====创建通知====");
        // The ticker text is "name:content", taken from the converted entity.
        String body = messageEntity.getName() + ":" + messageEntity.getMsgContent();
        long when = System.currentTimeMillis();
        @SuppressWarnings("deprecation")
        Notification notification = new Notification(R.drawable.logo, body, when);

        NotificationManager notifMgr = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = null;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        Intent intent = new Intent();
        putExtraIntent(intent, messageEntity);
        // Type "1" opens the single chat screen and "3" the group chat screen. Any other type
        // leaves the intent with no target class.
        if ("1".equals(messageEntity.getMessageType())) {
            intent.setClass(this, SingleChatActivity.class);
        } else if ("3".equals(messageEntity.getMessageType())) {
            intent.setClass(this, MultChatActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT. Because putExtraIntent gives each intent a
        // distinct action, each message gets its own PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }
        // A fixed id, so each new message notification replaces the previous one.
        notifMgr.notify(ChatConstant.NOTIFY_ID, notification);
    }

    private void putExtraIntent(Intent intent, ChatMessage messageEntity) {
        Bundle extra = new Bundle();
        // "jid" is the relatedId: the sender's local part for single chat, or the room name for
        // group chat.
        extra.putString("jid", messageEntity.getRelatedId());

        if ("1".equals(messageEntity.getMessageType())) {
            extra.putString("chat_type", "1");
            extra.putString("chat_name", messageEntity.getName());
            // isCustom is true when relatedId starts with "user_".
            if (messageEntity.getRelatedId().startsWith("user_")) {
                extra.putBoolean("isCustom", true);
            } else {
                extra.putBoolean("isCustom", false);
            }
        } else {
            // Group chat uses the room name and the image as "head_url" instead of the sender's
            // name.
            extra.putString("chat_name", messageEntity.getRoomName());
            extra.putString("chat_type", "3");
            extra.putString("head_url", messageEntity.getImage());
        }
        intent.putExtras(extra);
        // A timestamp action makes each intent distinct under Intent.filterEquals, so an earlier
        // PendingIntent's extras are not reused for a new message.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
    }

    private String getTopActivity() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // On newer Android versions this returns only the caller's own tasks. That is enough here,
        // since only this app's screens are compared.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            Log.i(tag, "top Activity = " + runningTaskInfos.get(0).topActivity.getClassName());
            return runningTaskInfos.get(0).topActivity.getClassName();
        }
        // With no task reported, the empty string matches neither endsWith check, so a
        // notification is posted.
        return "";
    }
}
