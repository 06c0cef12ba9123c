/*
 * Gives the chat screens one entry point by forwarding each call to ChatIntentUtils. Two pairs
 * share a target: openRoom and the openChat that takes a String head URL both go to go2Circle,
 * while openChat with a boolean and openContact both go to go2Chat. The type of the last argument
 * therefore decides between group and one-to-one chat.
 */
package com.lorletia.iflashbuy.chat.util;

import android.app.Activity;
import android.content.Context;

import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;

/**
 * 聊天界面的跳转：start* 先经过聊天登录界面，open* 直接打开聊天界面。
 */
public class ChatNavigator {

	/** 登录聊天后进入聊天首页，type 为首页选中的标签 */
	public static void startChat(Activity activity, int type) {
		ChatIntentUtils.go2ChatLoginOfHome(activity, type);
	}

	/** 登录聊天后进入圈子（群聊） */
	public static void startChat(Activity activity, String account, String name, String headImg) {
		ChatIntentUtils.go2ChatLoginOfCircle(activity, account, name, headImg);
	}

	/** 打开验证消息 */
	public static void openCheckMessages(Context context) {
		ChatIntentUtils.go2CheckMessage(context);
	}

	/** 打开群聊 */
	public static void openRoom(Activity activity, String jid, String name, String headUrl) {
		ChatIntentUtils.go2Circle(activity, jid, name, headUrl);
	}

	/** 打开群聊（如团队聊天） */
	public static void openChat(Activity activity, String jid, String name, String headUrl) {
		ChatIntentUtils.go2Circle(activity, jid, name, headUrl);
	}

	/** 打开单聊，isCustom 表示对方是客服 */
	public static void openChat(Activity activity, String jid, String name, boolean isCustom) {
		ChatIntentUtils.go2Chat(activity, jid, name, isCustom);
	}

	/** 与好友单聊 */
	public static void openContact(Activity activity, String jid, String name, boolean isCustom) {
		ChatIntentUtils.go2Chat(activity, jid, name, isCustom);
	}
}
