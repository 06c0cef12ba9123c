/*
 * Gson-mapped WeChat pay parameters, all held as strings (timestamp included) behind read-only
 * getters; pkg is read from either a "pkg" or a "package" key.
 */
package com.lorletia.module.flashbuy.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数：页面（JS 88）传来的 JSON，由 BrowserActivity 填入微信 PayReq。
 */
public class PayInfo {

	/**
	 * There are no setters, so the fields are filled only by reflection, as Gson does.
	 */
	private String appid;
	private String partnerid;
	private String prepayid;
	/** 微信的 package 字段（Java 关键字，故名 pkg） */
	@SerializedName(value = "pkg", alternate = {"package"})
	private String pkg;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPkg() {
		return pkg;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
