/*
 * Stand-in for the hyphenate IM SDK: EMChatManager, the conversations of the logged-in account,
 * sending through the IM server and handing received messages to the listeners.
 */
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the logged-in account's conversations in memory only. In this stub, loadAllConversations
 * fetches the account's history from the server, and deleteConversation with deleteMessages
 * deletes that history on the server. The hyphenate SDK instead loads conversations from, and
 * deletes their messages in, its local database on the device.
 */
public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** peer -> conversation; every change holds this map's lock. */
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * Loads the logged-in account's conversations from the server's history; blocks. Messages
     * already held are kept.
     */
    public void loadAllConversations() {
        String me = client.getCurrentUser();
        if (me == null) {
            return;
        }
        JsonObject answer;
        try {
            answer = client.getWithSession("/im/history");
        } catch (HyphenateException e) {
            client.log("loading conversations failed: " + e.getMessage());
            return;
        }
        for (JsonElement element : answer.getAsJsonArray("messages")) {
            EMMessage message = EMMessage.fromServer(element.getAsJsonObject(), me);
            if (message != null) {
                conversation(message.peer()).add(message);
            }
        }
    }

    /**
     * Sends the message to its recipient in the background. It joins its conversation at once;
     * its status callback is told the outcome.
     */
    public void sendMessage(final EMMessage message) {
        final String me = client.getCurrentUser();
        if (me == null) {
            client.execute(new Runnable() {
                @Override
                public void run() {
                    fail(message, new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in"));
                }
            });
            return;
        }
        message.setFrom(me);
        conversation(message.getTo()).add(message);
        client.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EMMessageBody body = message.getBody();
                    if (body instanceof EMImageMessageBody) {
                        upload(message, (EMImageMessageBody) body);
                    }
                    JsonObject json = new JsonObject();
                    json.addProperty("id", message.getMsgId());
                    json.addProperty("to", message.getTo());
                    json.addProperty("type", body.type());
                    body.writeTo(json);
                    JsonObject answer = client.postWithSession("/im/messages", json);
                    message.setMsgTime(answer.get("time").getAsLong());
                    EMCallBack callback = message.getMessageStatusCallback();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    fail(message, e);
                }
            }
        });
    }

    private void upload(EMMessage message, EMImageMessageBody body) throws HyphenateException {
        if (body.getRemoteUrl() != null) {
            return;
        }
        File file;
        try {
            file = body.fileToUpload(client.getCacheDir());
            if (!file.isFile()) {
                throw new IOException("no such file " + file);
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "can't read picture: " + e.getMessage());
        }
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onProgress(0, "uploading");
        }
        body.setRemoteUrl(client.upload(file, body.getFileName()));
        if (callback != null) {
            callback.onProgress(100, "uploaded");
        }
    }

    private void fail(EMMessage message, HyphenateException e) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * The conversation with username, or null when there is none.
     */
    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            return conversations.get(username);
        }
    }

    private EMConversation conversation(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /**
     * Unread messages over all conversations.
     */
    public int getUnreadMessageCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * The live map of conversations by peer; lock it while iterating.
     */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * Drops the conversation with username; with deleteMessages its messages are also deleted
     * from this account's history on the server. False when there was no such conversation.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        EMConversation removed;
        synchronized (conversations) {
            removed = conversations.remove(username);
        }
        if (deleteMessages) {
            client.deleteHistory(username);
        }
        return removed != null;
    }

    /** Forgets all conversations (logout). */
    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /**
     * From the poll thread: new messages, acknowledgements and invitations, in server order.
     */
    void onEvents(JsonArray events, String me) {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> delivered = new ArrayList<>();
        List<EMMessage> read = new ArrayList<>();
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            String kind = event.get("event").getAsString();
            if ("message".equals(kind)) {
                // The server hands each message out once, so it is new to the listeners even
                // when loadAllConversations has just put it into its conversation.
                EMMessage message = EMMessage.fromServer(event, me);
                if (message != null) {
                    EMConversation conversation = conversation(message.peer());
                    received.add(conversation.add(message) ? message : conversation.find(message.getMsgId()));
                }
            } else if ("delivered".equals(kind) || "read".equals(kind)) {
                EMConversation conversation = getConversation(event.get("peer").getAsString());
                EMMessage message = conversation != null ? conversation.find(event.get("id").getAsString()) : null;
                if (message != null) {
                    ("read".equals(kind) ? read : delivered).add(message);
                }
            } else if ("invite".equals(kind)) {
                client.contactManager().onInvited(event.get("peer").getAsString(), event.get("reason").getAsString());
            } else if ("accepted".equals(kind)) {
                client.contactManager().onAccepted(event.get("peer").getAsString());
            }
        }
        for (EMMessageListener listener : messageListeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(received);
            }
            if (!delivered.isEmpty() && client.getOptions().getRequireDeliveryAck()) {
                listener.onMessageDelivered(delivered);
            }
            if (!read.isEmpty() && client.getOptions().getRequireAck()) {
                listener.onMessageRead(read);
            }
        }
    }
}
