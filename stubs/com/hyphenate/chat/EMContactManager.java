/*
 * Stand-in for the hyphenate IM SDK: EMContactManager, friend invitations through the IM server.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    private final EMClient client;
    private volatile EMContactListener contactListener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /**
     * Sends a friend invitation to username; blocks until the server has it.
     */
    public void addContact(String username, String reason) throws HyphenateException {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("reason", reason);
        client.postWithSession("/im/contacts", body);
    }

    /**
     * The listener told of invitations to this account and of answers to its own.
     */
    public void setContactListener(EMContactListener listener) {
        this.contactListener = listener;
    }

    /** From the poll thread: another account invited this one. */
    void onInvited(String username, String reason) {
        EMContactListener listener = contactListener;
        if (client.getOptions().getAcceptInvitationAlways()) {
            JsonObject body = new JsonObject();
            body.addProperty("username", username);
            try {
                client.postWithSession("/im/contacts/accept", body);
            } catch (HyphenateException e) {
                client.log("accepting " + username + " failed: " + e.getMessage());
                return;
            }
            if (listener != null) {
                listener.onContactAdded(username);
            }
        } else if (listener != null) {
            listener.onContactInvited(username, reason);
        }
    }

    /** From the poll thread: username accepted this account's invitation. */
    void onAccepted(String username) {
        EMContactListener listener = contactListener;
        if (listener != null) {
            listener.onFriendRequestAccepted(username);
            listener.onContactAdded(username);
        }
    }
}
