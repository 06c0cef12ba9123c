/*
 * Holds the parameters of one chat API request for ChatRequestJSONObject.
 */
package com.lorletia.iflashbuy.chat.utils;

/**
 * 聊天接口请求参数，由 ChatRequestJSONObject.getUnified 组装成请求 JSON。
 * 字符串参数默认为 ""（为空时不发送该字段），page 与 size 默认为 0。
 */
public class ChatRequestParam {
	private String method = "";
	private int page = 0;
	/**
	 * size starts at 0 here, not at the 10 that RequestChatParam uses.
	 */
	private int size = 0;
	/** 企业 id（发送时键名为 entId） */
	private String entId = "";
	private String roomID = "";
	private String account = "";

	public String getMethod() {
		return method;
	}

	/**
	 * Unlike the other String setters, this one stores null as given instead of turning it into an
	 * empty string.
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		// Null becomes "", which keeps the field in the same empty state as its default.
		this.entId = entId == null ? "" : entId;
	}

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID == null ? "" : roomID;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account == null ? "" : account;
	}
}
