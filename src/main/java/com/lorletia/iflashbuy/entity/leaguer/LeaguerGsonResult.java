/*
 * Wraps the response of the member call, nesting LeaguerPage, then LeaguerData, then the items;
 * any level is null when it is absent.
 */
package com.lorletia.iflashbuy.entity.leaguer;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 会员接口返回结果
 */
public class LeaguerGsonResult extends BaseOpr {

	private static final long serialVersionUID = 859619586298678313L;

	private int state; // 0、2：成功
	private String message;
	/**
	 * Null until set, so getPage() has to be checked before its datas are read.
	 */
	private LeaguerPage page;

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

	public LeaguerPage getPage() {
		return page;
	}

	public void setPage(LeaguerPage page) {
		this.page = page;
	}
}
