/*
 * Opens one-to-one chats and joins group rooms over the connection XMPPManager holds. It returns
 * null instead of throwing when the connection is missing or the server call fails.
 * currentChatUser is public static state.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.content.Context;
import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 单聊与群聊（会议室）的建立。currentChatUser 为当前正在聊天的对象，
 * 收到的消息属于该对象时直接显示，否则作为新消息提醒。
 */
public class UserChatManager {
	private static final String TAG = "UserChatManager";
	/** 加入会议室时等待服务器应答的时间(毫秒) */
	private static final long JOIN_TIMEOUT = 10000;

	/** 当前聊天对象的 jid；没有打开聊天界面时为 "" */
	public static String currentChatUser = "";

	/**
	 * 当前连接的 ChatManager；未连接时为 null。
	 */
	public static ChatManager getChatManager() {
		// getConnection may itself open and log in a connection, so this can do network work on
		// the calling thread.
		XMPPConnection connection = XMPPManager.getConnection();
		if (connection == null) {
			return null;
		}
		return ChatManager.getInstanceFor(connection);
	}

	/**
	 * 与 friend（完整 jid）建立单聊；失败返回 null。
	 */
	public static Chat creatUserChat(ChatManager cm, String friend) {
		if (cm == null) {
			return null;
		}
		try {
			// The listener argument is null, so the returned Chat has no message listener of its
			// own.
			return cm.createChat(friend, null);
		} catch (Exception e) {
			Log.e(TAG, "creatUserChat failed: " + e);
			return null;
		}
	}

	/**
	 * 以 user 为昵称加入会议室 roomJid；roomName 记为该会议室的显示名。失败返回 null。
	 */
	public static MultiUserChat joinMultiUserChat(Context context, String user, String roomJid, String password, String roomName) {
		XMPPConnection connection = XMPPManager.getConnection();
		if (connection == null) {
			return null;
		}
		try {
			MultiUserChat muc = new MultiUserChat(connection, roomJid);
			// 加入时不取服务器上的历史消息，历史消息由本地记录显示
			DiscussionHistory history = new DiscussionHistory();
			history.setMaxStanzas(0);
			// Blocks for up to JOIN_TIMEOUT (10000 ms) while waiting for the room to answer. Any
			// exception, a timeout included, leads to null.
			muc.join(user, password, history, JOIN_TIMEOUT);
			// The display name is recorded only after a successful join, and only when both the
			// map and the name are non-null.
			if (UserManager.nickNames != null && roomName != null) {
				UserManager.nickNames.put(roomJid, roomName);
			}
			return muc;
		} catch (Exception e) {
			Log.e(TAG, "joinMultiUserChat failed: " + e);
			return null;
		}
	}
}
