/*
 * Keeps one shared XMPPTCPConnection in the static field conn. getConnection lazily opens it;
 * openConnection builds it once, then connects and logs in as needed; reconnection repeats that on
 * a background thread; closeConnection disconnects and clears it so the next call builds a fresh
 * one. openConnection and closeConnection are synchronized on the class.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.UserUtils;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * XMPP（openfire）连接管理：连接地址取 IPConfig.openfire_host / openfire_port，
 * 以保存的聊天帐号（UserUtils.getChatJid / getChatPwd）登录，资源名为 Smack。
 */
public class XMPPManager {
	private static final String TAG = "XMPPManager";
	/** 登录使用的资源名 */
	public static final String RESOURCE = "Smack";

	/** 当前连接；未连接过时为 null */
	public static XMPPTCPConnection conn = null;

	/** 当前连接；尚无连接时以保存的聊天帐号建立（失败时仍为 null 或未连接的连接） */
	public static XMPPTCPConnection getConnection() {
		// Only a null conn triggers a connect attempt, so a connection that exists but has dropped
		// is returned as is.
		if (conn == null) {
			openConnection(SGApplication.application);
		}
		return conn;
	}

	/**
	 * 建立连接并登录。已连接且已登录时直接返回当前连接；失败时返回 null。
	 */
	public static synchronized XMPPTCPConnection openConnection(Context context) {
		try {
			if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
				return conn;
			}
			String jid = UserUtils.getChatJid(context);
			String pwd = UserUtils.getChatPwd(context);
			// Without a saved chat account nothing is built and null is returned.
			if (TextUtils.isEmpty(jid)) {
				return null;
			}
			if (conn == null) {
				ConnectionConfiguration config = new ConnectionConfiguration(IPConfig.openfire_host, IPConfig.openfire_port);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setReconnectionAllowed(true);
				// 登录时不发出席，由 IMessageService 添加监听后发出，离线消息才不会丢失
				config.setSendPresence(false);
				final XMPPTCPConnection connection = new XMPPTCPConnection(config);
				// conn is set before connect and login. If either fails, the built connection is
				// kept and the next openConnection reuses it rather than building another.
				conn = connection;
				// 断线后 Smack 自动重连登录时也不发出席，重连成功后再发在线出席
				conn.addConnectionListener(new AbstractConnectionListener() {
					@Override
					public void reconnectionSuccessful() {
						try {
							connection.sendPacket(new Presence(Presence.Type.available));
						} catch (Exception e) {
							Log.e(TAG, "presence after reconnection failed: " + e);
						}
					}
				});
				// 好友请求不自动同意，由 IMContactService 保存，在 CheckMessageActivity 中同意或拒绝
				conn.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
			}
			if (!conn.isConnected()) {
				conn.connect();
			}
			if (!conn.isAuthenticated()) {
				// 帐号中 @ 之前的部分为登录名，如 abc@host 登录为 abc
				conn.login(jid.split("@")[0], pwd, RESOURCE);
			}
			return conn;
		} catch (Exception e) {
			Log.e(TAG, "openConnection failed: " + e);
			return null;
		}
	}

	/**
	 * 断线后重新连接并登录，在后台线程中进行。
	 */
	public static void reconnection(final Context context) {
		// Only the application context goes to the thread, so the thread does not keep the calling
		// screen alive.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				openConnection(appContext);
			}
		}).start();
	}

	/**
	 * 断开连接并丢弃当前连接。
	 */
	public static synchronized void closeConnection() {
		if (conn != null) {
			try {
				if (conn.isConnected()) {
					conn.disconnect();
				}
			} catch (Exception e) {
				Log.e(TAG, "closeConnection failed: " + e);
			}
			// Cleared even when disconnect throws, so getConnection builds a new configuration and
			// listener next time.
			conn = null;
		}
	}
}
