/*
 * Delivers recent chats as a list of ChatMessage on success, or a bare failure signal.
 */
package com.lorletia.iflashbuy.ease.callback;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;

import java.util.List;

public interface RecentChatCallback {
    public void onRecentChatSuc(List<ChatMessage> list);
    public void onRecentChatFail();
}
