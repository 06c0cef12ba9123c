/*
 * Favorites response wrapper: numeric state, message and the page node, with the data in
 * page.datas.items.
 */
package com.lorletia.iflashbuy.entity.favorite;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 收藏接口返回结果
 */
public class FavoriteGsonResult extends BaseOpr {

	private static final long serialVersionUID = 1004447304048467869L;

	/**
	 * Missing from the JSON means 0, which counts as success.
	 */
	private int state; // 0、2：成功
	private String message;
	private FavoritePage page;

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

	public FavoritePage getPage() {
		return page;
	}

	public void setPage(FavoritePage page) {
		this.page = page;
	}
}
