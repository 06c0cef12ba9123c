/*
 * Holds one page of version entries: items carries the entries and totalSize a count that is set
 * on its own, so it need not equal items.size().
 */
package com.lorletia.iflashbuy.entity.update;

import java.io.Serializable;
import java.util.List;

/**
 * 版本数据
 */
public class UpdateData implements Serializable {

	private static final long serialVersionUID = 587989727957642799L;

	private List<UpdateItem> items;
	private int totalSize; // 总条数

	public List<UpdateItem> getItems() {
		return items;
	}

	public void setItems(List<UpdateItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
