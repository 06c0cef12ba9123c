/*
 * Holds the logged-in user's data as returned at login: the id, account, display name and
 * password, the key issued after login, the login type, contact phone, a user tag and the
 * forced-binding flag. Every field is a String, and none of them is validated or converted here.
 */
package com.lorletia.iflashbuy.entity;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 971392957440970416L;

	private String id;
	private String account;
	private String name;
	private String password;
	/**
	 * Set after login, so it is null for a user object built before login completes.
	 */
	private String key; // 登录后的密钥
	private String loginType;
	private String magicalNum;
	private String mobilePhone;
	private String tag; // 用户标识
	/**
	 * A String, not a boolean, so compare it with the literal value the server sends.
	 */
	private String isForced; // 是否强制绑定手机

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getMagicalNum() {
		return magicalNum;
	}

	public void setMagicalNum(String magicalNum) {
		this.magicalNum = magicalNum;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getIsForced() {
		return isForced;
	}

	public void setIsForced(String isForced) {
		this.isForced = isForced;
	}
}
