/*
 * Wraps the response of the personal center call; the entries are reached through getPage(), then
 * getDatas(), then getItems(), and each step can return null.
 */
package com.lorletia.iflashbuy.entity.info;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 个人中心接口返回结果
 */
public class InfoGsonResult extends BaseOpr {

	private static final long serialVersionUID = 366320676116358020L;

	/**
	 * Both 0 and 2 count as success, so a check against 0 alone rejects valid responses.
	 */
	private int state; // 0、2：成功
	private String message;
	private InfoPage page;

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

	public InfoPage getPage() {
		return page;
	}

	public void setPage(InfoPage page) {
		this.page = page;
	}
}
