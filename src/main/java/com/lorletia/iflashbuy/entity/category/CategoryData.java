/*
 * Holds one page of category results: the top-level categories and the total count across all
 * pages.
 */
package com.lorletia.iflashbuy.entity.category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类数据
 */
public class CategoryData implements Serializable {

	private static final long serialVersionUID = 534425114766329200L;

	private ArrayList<CategoryItem> items;
	/**
	 * Counts items across all pages, not just the ones in items, so it can exceed items.size().
	 */
	private int totalSize; // 总条数

	public ArrayList<CategoryItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CategoryItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
