/*
 * Holds the datas node between LoginGsonResult and LoginData; it is null until set.
 */
package com.lorletia.iflashbuy.entity.login;

import java.io.Serializable;

/**
 * 登录page节点
 */
public class LoginPage implements Serializable {

	private static final long serialVersionUID = 939292717779809156L;

	private LoginData datas;

	public LoginData getDatas() {
		return datas;
	}

	public void setDatas(LoginData datas) {
		this.datas = datas;
	}
}
