/*
 * Generic response wrapper: numeric state, message, an upload URL and the page node, with the data
 * in page.datas.items.
 */
package com.lorletia.iflashbuy.entity.common;

/**
 * 接口通用返回结果，带操作指令(oprType/oprMsg)
 */
public class GsonResult extends BaseOpr {

	private static final long serialVersionUID = 715353310075342976L;

	/**
	 * Missing from the JSON means 0, which counts as success.
	 */
	private int state; // 0、2：成功
	private String message;
	/**
	 * Null on responses that are not image uploads.
	 */
	private String url; // 上传图片后返回的地址
	private Page page;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
