/*
 * Stand-in for the hyphenate IM SDK: EMMessage, one chat message between two accounts.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.UUID;

public class EMMessage {

    public enum ChatType {
        /** One-to-one chat, the only kind this IM client carries. */
        Chat
    }

    private final String msgId;
    private String from;
    private final String to;
    private final EMMessageBody body;
    private final ChatType chatType = ChatType.Chat;
    /** Local time at creation; the server's time once sent or received. */
    private volatile long msgTime;
    /** True for a message this account received. */
    private final boolean received;
    /** Only received messages are ever unread. */
    private volatile boolean unread;
    private volatile EMCallBack statusCallback;

    private EMMessage(String msgId, String from, String to, EMMessageBody body, long msgTime, boolean received, boolean unread) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
        this.received = received;
        this.unread = unread;
    }

    private static EMMessage createSendMessage(EMMessageBody body, String to) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return new EMMessage(id, EMClient.getInstance().getCurrentUser(), to, body, System.currentTimeMillis(), false, false);
    }

    /**
     * A text message from the logged-in account to username.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(new EMTextMessageBody(content), username);
    }

    /**
     * A picture message to username. Without sendOriginalImage a large picture is sent scaled down.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return createSendMessage(EMImageMessageBody.toSend(new File(filePath), sendOriginalImage), username);
    }

    /**
     * A message of the server; null when its body type is unknown. unread applies to received ones.
     */
    static EMMessage fromServer(JsonObject json, String currentUser) {
        EMMessageBody body = EMMessageBody.read(json);
        if (body == null) {
            return null;
        }
        String from = json.get("from").getAsString();
        boolean received = !from.equals(currentUser);
        boolean read = json.has("read") && json.get("read").getAsBoolean();
        return new EMMessage(json.get("id").getAsString(), from, json.get("to").getAsString(), body,
                json.get("time").getAsLong(), received, received && !read);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * The callback told how sending this message ends.
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    boolean isReceived() {
        return received;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The conversation this message belongs to: the other account. */
    String peer() {
        return received ? from : to;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
