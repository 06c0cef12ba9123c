/*
 * Shop entry whose products are held as plain Item objects, not ProductItem, under the singular
 * field name product.
 */
package com.lorletia.iflashbuy.entity.shop;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺
 */
public class ShopItem extends Item implements Serializable {

	private static final long serialVersionUID = 1071691932388877568L;

	/**
	 * Null until setProduct runs.
	 */
	private List<Item> product; // 店铺商品

	public List<Item> getProduct() {
		return product;
	}

	public void setProduct(List<Item> product) {
		this.product = product;
	}
}
