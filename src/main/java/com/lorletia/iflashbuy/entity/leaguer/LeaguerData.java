/*
 * Member list payload: LeaguerItem entries and a total count supplied by the server.
 */
package com.lorletia.iflashbuy.entity.leaguer;

import java.io.Serializable;
import java.util.List;

/**
 * 会员数据
 */
public class LeaguerData implements Serializable {

	private static final long serialVersionUID = 383220154252749094L;

	private List<LeaguerItem> items;
	/**
	 * Set as received; nothing here keeps it equal to the size of items.
	 */
	private int totalSize; // 总条数

	public List<LeaguerItem> getItems() {
		return items;
	}

	public void setItems(List<LeaguerItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
