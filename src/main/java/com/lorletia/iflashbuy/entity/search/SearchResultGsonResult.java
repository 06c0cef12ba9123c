/*
 * Wraps the shop search response; the shops are reached through getPage().getDatas().getItems(),
 * and each step can be null.
 */
package com.lorletia.iflashbuy.entity.search;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 搜索店铺返回结果
 */
public class SearchResultGsonResult extends BaseOpr {

	private static final long serialVersionUID = 244904123706889671L;

	/**
	 * Both 0 and 2 count as success.
	 */
	private int state; // 0、2：成功
	private String message;
	private SearchResultPage page;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public SearchResultPage getPage() {
		return page;
	}

	public void setPage(SearchResultPage page) {
		this.page = page;
	}
}
