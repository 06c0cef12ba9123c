/*
 * Wraps the platform red packet scan response; the activity is reached through
 * getPage().getCouponActivity(), and either step can return null.
 */
package com.lorletia.iflashbuy.entity.scan;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 平台红包扫描返回结果
 */
public class PlatformMoneyResult extends BaseOpr {

	private static final long serialVersionUID = 489750122961870964L;

	/**
	 * Both 0 and 2 mean success, so a test for 0 alone is not enough.
	 */
	private int state; // 0、2：成功
	private String message;
	private PlatformMoneyPage page;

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

	public PlatformMoneyPage getPage() {
		return page;
	}

	public void setPage(PlatformMoneyPage page) {
		this.page = page;
	}
}
