/*
 * Gson target for a whole performance response: a state code, a message and the page object that
 * TeamFeatActivity follows down to reach the items. page is null when the response lacks it, and
 * the activity checks for that before reading.
 */
package com.lorletia.iflashbuy.boss.entity.feat;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 业绩返回结果
 */
public class FeatGsonResult extends BaseOpr {

	private static final long serialVersionUID = 27947241806503041L;

	private int state; // 0、2：成功
	private String message;
	private FeatPage page;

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

	public FeatPage getPage() {
		return page;
	}

	public void setPage(FeatPage page) {
		this.page = page;
	}
}
