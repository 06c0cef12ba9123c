/*
 * Category response wrapper. It adds a numeric state, a message and the page node to BaseOpr, and
 * the data sits in page.datas.items.
 */
package com.lorletia.iflashbuy.entity.category;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 分类接口返回结果
 */
public class CategoryGsonResult extends BaseOpr {

	private static final long serialVersionUID = 1001831781784310600L;

	/**
	 * An int that defaults to 0 when the JSON has no state key, so a missing state reads as
	 * success.
	 */
	private int state; // 0、2：成功
	private String message;
	private CategoryPage page;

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

	public CategoryPage getPage() {
		return page;
	}

	public void setPage(CategoryPage page) {
		this.page = page;
	}
}
