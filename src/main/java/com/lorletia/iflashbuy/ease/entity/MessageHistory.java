/*
 * Holds one page of chat history: the ChatMessage list for that page plus the total page count, so
 * a caller can tell whether more pages remain to load.
 */
package com.lorletia.iflashbuy.ease.entity;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天历史记录（分页）
 */
public class MessageHistory implements Serializable {

	private static final long serialVersionUID = 924210076290046354L;

	private List<ChatMessage> dataList;
	private int totalPages;

	public List<ChatMessage> getDataList() {
		return dataList;
	}

	public void setDataList(List<ChatMessage> dataList) {
		this.dataList = dataList;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
