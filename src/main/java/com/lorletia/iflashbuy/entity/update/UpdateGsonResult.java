/*
 * Top of the version-check response: state and message give the outcome, and the payload is
 * reached through page, then its datas and props.
 */
package com.lorletia.iflashbuy.entity.update;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 版本检查返回结果
 */
public class UpdateGsonResult extends BaseOpr {

	private static final long serialVersionUID = 105896235705950139L;

	/**
	 * An unset state stays 0, which the comment beside it counts as success.
	 */
	private int state; // 0、2：成功
	private String message;
	private UpdatePage page;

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

	public UpdatePage getPage() {
		return page;
	}

	public void setPage(UpdatePage page) {
		this.page = page;
	}
}
