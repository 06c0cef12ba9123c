/*
 * Exposes the current XMPP connection. Like XMPPManager.getConnection, asking may open and log in
 * one if none exists.
 */
package com.lorletia.iflashbuy.chat.util;

import com.lorletia.iflashbuy.chat.utils.XMPPManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 当前的 XMPP 连接（由 XMPPManager 建立和关闭）。
 */
public class XmppConnectionHolder {

	public static XMPPTCPConnection getConnection() {
		return XMPPManager.getConnection();
	}
}
