/*
 * Product entry in the new products section; the price stays the raw String from JSON, so callers
 * parse it before any arithmetic.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 闪购新品的商品
 */
public class NewProductItem extends com.lorletia.iflashbuy.entity.Item {
	/** 
	* @Fields price :  价格
	*/ 
	@SerializedName("price")
	@Expose
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
