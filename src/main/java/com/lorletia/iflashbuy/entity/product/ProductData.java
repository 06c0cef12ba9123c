/*
 * Product list payload: the items, a total count and a title for the list.
 */
package com.lorletia.iflashbuy.entity.product;

import java.io.Serializable;
import java.util.List;

/**
 * 商品数据
 */
public class ProductData implements Serializable {

	private static final long serialVersionUID = 177278005434803773L;

	private List<ProductItem> items;
	/**
	 * Stored as sent; nothing here derives it from items, so it need not match the size of the
	 * loaded list.
	 */
	private int totalSize; // 总条数
	private String title; // 列表标题

	public List<ProductItem> getItems() {
		return items;
	}

	public void setItems(List<ProductItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
