/*
 * Adds pageSize as another name for the inherited size, so both read and write the same value.
 */
package com.lorletia.iflashbuy.chat.request;

/**
 * 聊天接口请求，每页条数即请求长度size
 */
public class ChatRequest extends RequestChatParam {

	public int getPageSize() {
		return getSize();
	}

	public void setPageSize(int pageSize) {
		setSize(pageSize);
	}
}
