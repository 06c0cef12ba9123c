/*
 * Stand-in for the hyphenate IM SDK: EMContactListener, told of friend invitations and their
 * answers.
 */
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
