/*
 * Turns a ChatRequest into the JSON parameters for a chat API call by handing it to
 * RequestChatJSONObject.getUnified.
 */
package com.lorletia.iflashbuy.chat.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * 生成聊天接口的json参数
 */
public class ChatRequestBuilder {

	public static JSONObject build(Context context, ChatRequest request) {
		return RequestChatJSONObject.getUnified(context, request);
	}
}
