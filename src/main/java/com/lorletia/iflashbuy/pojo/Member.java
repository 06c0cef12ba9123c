/*
 * Carries a logged-in member's details: id, name, num, password, tag, an auto-login flag and a
 * time. It has plain get/set methods and is Serializable with a fixed serialVersionUID.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 登录会员
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 382468327586208299L;

	private String id;
	/**
	 * The auto-login flag is kept as a String, so callers compare string values instead of
	 * booleans.
	 */
	private String isAutoLogin;
	private String name;
	private String num;
	private String password;
	private String tag;
	/**
	 * time is the only numeric field and stays 0 until set.
	 */
	private long time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsAutoLogin() {
		return isAutoLogin;
	}

	public void setIsAutoLogin(String isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
