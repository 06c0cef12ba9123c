/*
 * Describes one contact by JID, name, nickname and presence, and is Serializable. Only presence
 * carries a documented value: "unavailable" means offline.
 */
package com.lorletia.iflashbuy.chat.entity;

import java.io.Serializable;

/**
 * 好友
 */
public class User implements Serializable {

	private static final long serialVersionUID = 318257612447074894L;

	private String JID;
	private String name;
	private String nickName;
	private String presence; // unavailable：离线

	public String getJID() {
		return JID;
	}

	public void setJID(String JID) {
		this.JID = JID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPresence() {
		return presence;
	}

	public void setPresence(String presence) {
		this.presence = presence;
	}
}
