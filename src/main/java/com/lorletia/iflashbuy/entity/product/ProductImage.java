/*
 * Product image address with an int type code.
 */
package com.lorletia.iflashbuy.entity.product;

import java.io.Serializable;

/**
 * 商品图片
 */
public class ProductImage implements Serializable {

	private static final long serialVersionUID = 508610564628055556L;

	private String url;
	/**
	 * Only code 1 has a meaning noted here; other values pass through unchecked, and an unset type
	 * reads as 0.
	 */
	private int type; // 1：广告图

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
