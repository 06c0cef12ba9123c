/*
 * Wraps the flash media scan response, with the same state, message and page layout as the other
 * BaseOpr results; ScanPage leads on to FlashMedia.
 */
package com.lorletia.iflashbuy.entity.scan;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 闪媒体扫描返回结果
 */
public class ScanResult extends BaseOpr {

	private static final long serialVersionUID = 1138271568735876435L;

	private int state; // 0、2：成功
	private String message;
	/**
	 * Null until set, so getPage() has to be checked before getFlashMedia() is called.
	 */
	private ScanPage page;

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

	public ScanPage getPage() {
		return page;
	}

	public void setPage(ScanPage page) {
		this.page = page;
	}
}
