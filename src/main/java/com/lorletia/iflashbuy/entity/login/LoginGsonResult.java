/*
 * Shared wrapper for the login and register responses; the user list is reached through
 * getPage().getDatas().getItems(), and each link can be null.
 */
package com.lorletia.iflashbuy.entity.login;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 登录/注册接口返回结果
 */
public class LoginGsonResult extends BaseOpr {

	private static final long serialVersionUID = 910666200533227804L;

	/**
	 * Unlike the String state of RegisterData, this state is an int, so success checks compare
	 * numbers.
	 */
	private int state; // 0、2：成功
	private String message;
	private LoginPage page;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LoginPage getPage() {
		return page;
	}

	public void setPage(LoginPage page) {
		this.page = page;
	}
}
