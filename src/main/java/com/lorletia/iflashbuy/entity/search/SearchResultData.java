/*
 * Shop search payload: a list of SearchResultItem shops and a total count.
 */
package com.lorletia.iflashbuy.entity.search;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索店铺数据
 */
public class SearchResultData implements Serializable {

	private static final long serialVersionUID = 1079142920838882745L;

	private List<SearchResultItem> items;
	/**
	 * Stored as sent; it is not computed from items, so it can differ from the size of the loaded
	 * list.
	 */
	private int totalSize; // 总条数

	public List<SearchResultItem> getItems() {
		return items;
	}

	public void setItems(List<SearchResultItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
