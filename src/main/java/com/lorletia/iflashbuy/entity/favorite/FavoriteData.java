/*
 * Holds one page of favorites plus the total count over all pages.
 */
package com.lorletia.iflashbuy.entity.favorite;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏数据
 */
public class FavoriteData implements Serializable {

	private static final long serialVersionUID = 689599877144838085L;

	private List<FavoriteItem> items;
	/**
	 * Counts across all pages, so it can be larger than items.size().
	 */
	private int totalSize; // 总条数

	public List<FavoriteItem> getItems() {
		return items;
	}

	public void setItems(List<FavoriteItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
