/*
 * Describes one chat user or circle as parsed from JSON: account, display name, avatar address and
 * the first letter used for grouping. The adapters fall back to a name looked up by account when
 * userName is empty, and ParticipantAdapter rewrites an empty letter to "#".
 */
package com.lorletia.iflashbuy.chat.entity.gson;

import java.io.Serializable;

/**
 * 聊天用户/圈子
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 127260002981173662L;

	private String account; // 聊天账号
	private String userName;
	private String headImg;
	private String letter; // 首字母

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
