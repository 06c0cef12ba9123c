/*
 * Personal center payload: a list of InfoItem entries plus a total count.
 */
package com.lorletia.iflashbuy.entity.info;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心数据
 */
public class InfoData implements Serializable {

	private static final long serialVersionUID = 726994165444782146L;

	private List<InfoItem> items;
	/**
	 * Stored as sent and not derived from items.size(), so the two values can differ.
	 */
	private int totalSize; // 总条数

	public List<InfoItem> getItems() {
		return items;
	}

	public void setItems(List<InfoItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
