/*
 * Gson-mapped data block of performance records: the items of one page plus the total count given
 * by the server. items is null when the JSON has no items key.
 */
package com.lorletia.iflashbuy.boss.entity.feat;

import java.io.Serializable;
import java.util.List;

/**
 * 业绩数据
 */
public class FeatData implements Serializable {

	private static final long serialVersionUID = 736149478603273566L;

	private List<FeatItem> items;
	private int totalSize; // 总条数

	public List<FeatItem> getItems() {
		return items;
	}

	public void setItems(List<FeatItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
