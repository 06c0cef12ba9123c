/*
 * Member entry that extends Item with a login password string and a magicalNum string, both stored
 * and returned exactly as set.
 */
package com.lorletia.iflashbuy.entity.leaguer;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 会员信息
 */
public class LeaguerItem extends Item implements Serializable {

	private static final long serialVersionUID = 886976474068116349L;

	private String loginPwd;
	private String magicalNum;

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getMagicalNum() {
		return magicalNum;
	}

	public void setMagicalNum(String magicalNum) {
		this.magicalNum = magicalNum;
	}
}
