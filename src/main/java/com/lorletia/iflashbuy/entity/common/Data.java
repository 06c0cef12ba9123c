/*
 * Holds one page of generic Item results plus the total count over all pages.
 */
package com.lorletia.iflashbuy.entity.common;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据：当前页的数据项及总条数
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 773202442092907281L;

	private List<Item> items;
	/**
	 * With a page size of 10, a total of 45 rounds up to 5 pages.
	 */
	private int totalSize; // 总条数，用于计算总页数

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
