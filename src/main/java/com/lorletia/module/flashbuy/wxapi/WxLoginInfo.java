package com.lorletia.module.flashbuy.wxapi;

/**
 * 微信授权登录 access_token 接口的返回：access_token 与 openid 用于第三方登录。
 */
public class WxLoginInfo {

	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
