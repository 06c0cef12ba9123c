/*
 * Discount record for a product: a type string and its description, with no fixed set of type
 * values enforced here.
 */
package com.lorletia.iflashbuy.entity.product;

import java.io.Serializable;

/**
 * 商品优惠信息
 */
public class ProductFee implements Serializable {

	private static final long serialVersionUID = 296862578198485573L;

	private String type; // 优惠类型
	private String desc; // 优惠说明

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
