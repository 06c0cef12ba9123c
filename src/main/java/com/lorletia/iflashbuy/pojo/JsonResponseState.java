/*
 * Holds the status of an API response: an int state, which is 0 until set, plus a message and a
 * url. It has plain get/set methods and is Serializable with a fixed serialVersionUID.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 接口返回状态
 */
public class JsonResponseState implements Serializable {

	private static final long serialVersionUID = 1022204520540297773L;

	private String message;
	private int state;
	private String url;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
