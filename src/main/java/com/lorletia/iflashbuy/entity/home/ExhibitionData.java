/*
 * Holds the home page exhibition items plus a total count, in the same items and totalSize form as
 * the other page data types.
 */
package com.lorletia.iflashbuy.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 首页展位数据
 */
public class ExhibitionData implements Serializable {

	private static final long serialVersionUID = 1148757875586662373L;

	private List<ExhibitionItem> items;
	private int totalSize;

	public List<ExhibitionItem> getItems() {
		return items;
	}

	public void setItems(List<ExhibitionItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
