/*
 * Gson-mapped data block of one ranking page: the list of ranking items plus the total count
 * reported by the server. items stays null when the JSON has no items key.
 */
package com.lorletia.iflashbuy.boss.entity.hotlist;

import java.io.Serializable;
import java.util.List;

/**
 * 排行数据
 */
public class HotListData implements Serializable {

	private static final long serialVersionUID = 1068371210468697653L;

	private List<HotListItem> items;
	private int totalSize; // 总条数

	public List<HotListItem> getItems() {
		return items;
	}

	public void setItems(List<HotListItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
