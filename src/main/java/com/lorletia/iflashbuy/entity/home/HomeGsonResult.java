/*
 * Wraps the response of the mall home page call: an int state, a message and a HomeData payload,
 * on top of whatever BaseOpr supplies.
 */
package com.lorletia.iflashbuy.entity.home;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 商城首页接口返回结果
 */
public class HomeGsonResult extends BaseOpr {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 260963531675679502L;

	private int state; // 0：成功
	private String message;
	private HomeData result;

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

	public HomeData getResult() {
		return result;
	}

	public void setResult(HomeData result) {
		this.result = result;
	}
}
