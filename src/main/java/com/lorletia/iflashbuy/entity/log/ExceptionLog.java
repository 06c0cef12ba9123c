/*
 * One exception log entry holding its level, time and message, all kept as Strings.
 */
package com.lorletia.iflashbuy.entity.log;

import java.io.Serializable;

/**
 * 异常日志
 */
public class ExceptionLog implements Serializable {

	private static final long serialVersionUID = 343968019653533096L;

	private String lv; // 级别
	/**
	 * The time is a String, so any parsing or ordering of entries happens outside this class.
	 */
	private String dt; // 时间
	private String msg; // 内容

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
