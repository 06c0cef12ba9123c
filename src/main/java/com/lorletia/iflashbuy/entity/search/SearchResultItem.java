/*
 * Shop in the search results: the common Item fields plus that shop's products as ProductItem
 * entries.
 */
package com.lorletia.iflashbuy.entity.search;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索店铺结果
 */
public class SearchResultItem extends Item implements Serializable {

	private static final long serialVersionUID = 34812559849620417L;

	/**
	 * Null when the shop came with no product list; the setter stores the reference without
	 * copying it.
	 */
	private List<ProductItem> products; // 店铺商品

	public List<ProductItem> getProducts() {
		return products;
	}

	public void setProducts(List<ProductItem> products) {
		this.products = products;
	}
}
