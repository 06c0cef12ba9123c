/*
 * Wraps the product call responses; besides state, message and the ProductPage chain, it carries a
 * url field for scan results.
 */
package com.lorletia.iflashbuy.entity.product;

import com.lorletia.iflashbuy.entity.common.BaseOpr;

/**
 * 商品接口返回结果
 */
public class ProductGsonResult extends BaseOpr {

	private static final long serialVersionUID = 70079312688277033L;

	private int state; // 0、2：成功
	private String message;
	/**
	 * Sits beside page rather than inside it, and is null when the response has no address.
	 */
	private String url; // 扫描结果对应的网页地址
	private ProductPage page;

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

	public ProductPage getPage() {
		return page;
	}

	public void setPage(ProductPage page) {
		this.page = page;
	}
}
