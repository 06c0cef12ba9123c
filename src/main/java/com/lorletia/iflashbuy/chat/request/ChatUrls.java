/*
 * Names the chat endpoints. BASE and PARTICIPANTS both equal request_data_url, so code using
 * either reaches the same endpoint.
 */
package com.lorletia.iflashbuy.chat.request;

/**
 * 聊天接口地址
 */
public class ChatUrls extends RequestChatUrl {

	// 聊天表单接口
	public static final String BASE = request_data_url;
	// 圈子成员，以表单接口的getParticipant方法获取
	public static final String PARTICIPANTS = request_data_url;

	public static String buildUrl(String path) {
		return getUrl(path);
	}

	/**
	 * 好友分组页面
	 */
	public static String buildGroupsUrl(String account) {
		// Returns a relative path with the account appended as is, without URL encoding.
		return "user/groups?account=" + account;
	}

	/**
	 * 当前用户查看另一用户的信息页面
	 */
	public static String buildUserUrl(String userJid, String account) {
		return getFriendInfoUrl(userJid, account);
	}
}
