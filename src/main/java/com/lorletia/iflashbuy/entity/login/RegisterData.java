/*
 * Result of the verification code request: a String state, a message and a nested BusData that
 * carries the code itself.
 */
package com.lorletia.iflashbuy.entity.login;

import java.io.Serializable;

/**
 * 获取验证码返回结果
 */
public class RegisterData implements Serializable {

	private static final long serialVersionUID = 863618737976212480L;

	/**
	 * A text state, compared as a String, unlike the int state used by the BaseOpr results.
	 */
	private String state; // Failure：失败
	private String msg;
	private BusData busData;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public BusData getBusData() {
		return busData;
	}

	public void setBusData(BusData busData) {
		this.busData = busData;
	}

	/**
	 * 业务数据：短信验证码
	 */
	public static class BusData implements Serializable {

		/**
		 * Fixed at 1L; the nested class has its own serialization identity, separate from the
		 * outer class.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Null until set, including when busData itself is missing from the response.
		 */
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
