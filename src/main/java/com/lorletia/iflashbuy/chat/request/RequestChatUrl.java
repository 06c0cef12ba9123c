/*
 * Builds chat server addresses. getUrl joins the server address, the REST prefix and a path; the
 * other helpers build relative paths with query values appended unencoded.
 */
package com.lorletia.iflashbuy.chat.request;

import com.lorletia.iflashbuy.IPConfig;

/**
 * 聊天服务器地址
 * 地址在调用时由IPConfig.iflashubyChat_ip加接口路径组成
 */
public class RequestChatUrl {

	private static final String REST = "/iflashbuyChat/rest/";

	// 聊天表单接口，参数para中的method为操作
	public static final String request_data_url = "queryform/";

	/**
	 * 完整地址：聊天服务器地址 + /iflashbuyChat/rest/ + path
	 */
	public static String getUrl(String path) {
		// For path "queryform/" this gives IPConfig.iflashubyChat_ip followed by
		// "/iflashbuyChat/rest/queryform/". No slash is added or removed between the parts.
		return new StringBuffer().append(IPConfig.iflashubyChat_ip).append(REST).append(path).toString();
	}

	/**
	 * 好友信息页面
	 */
	public static String getFriendInfoUrl(String userid, String toid) {
		return "user/friendInfo?userid=" + userid + "&toid=" + toid;
	}

	/**
	 * 聊天室（圈子）信息页面
	 */
	public static String getRoomInfoUrl(String userid, String roomid) {
		return "room/roomInfo?userid=" + userid + "&roomid=" + roomid;
	}

	/**
	 * 用户本人信息页面
	 */
	public static String getUserInfoUrl(String userid) {
		return "user/userInfo?userid=" + userid;
	}
}
