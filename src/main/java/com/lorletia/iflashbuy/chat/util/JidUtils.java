/*
 * Helps with JIDs and friendship on top of UserManager. toFullJid reads the server name from the
 * current XMPP connection.
 */
package com.lorletia.iflashbuy.chat.util;

import com.lorletia.iflashbuy.chat.entity.IMRosterGroup;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.List;

/**
 * jid 与好友相关的工具；好友表和昵称备注（nickNames）由 UserManager 维护。
 */
public class JidUtils extends UserManager {

	/**
	 * 补全为带服务器名的 jid，如 abc 补为 abc@服务器名；已带 @ 的原样返回。
	 */
	public static String toFullJid(String jid) {
		if (jid == null || jid.contains("@")) {
			return jid;
		}
		// Asking for the connection can open and log in a new one when none exists, so this call
		// may do network work.
		XMPPTCPConnection connection = XMPPManager.getConnection();
		// Without a connection the bare name comes back unchanged, so the result can still lack an
		// @.
		if (connection == null) {
			return jid;
		}
		return jid + "@" + connection.getServiceName();
	}

	/**
	 * 是否已是好友：花名册中有该 jid，且订阅关系为双向或已订阅对方。
	 */
	public static boolean isFriend(String fullJid) {
		return isFriends(fullJid);
	}

	/**
	 * 好友分组：在线好友、全部好友。
	 */
	public static List<IMRosterGroup> getRosterGroups() {
		return getAllGroups();
	}
}
