/*
 * Gson-mapped data block of one team-list page: the team items plus the total count given by the
 * server. items stays null when the JSON has no items key.
 */
package com.lorletia.iflashbuy.boss.entity.teamlist;

import java.io.Serializable;
import java.util.List;

/**
 * 校队数据
 */
public class TeamListData implements Serializable {

	private static final long serialVersionUID = 61406250979533946L;

	private List<TeamListItem> items;
	private int totalSize; // 总条数

	public List<TeamListItem> getItems() {
		return items;
	}

	public void setItems(List<TeamListItem> items) {
		this.items = items;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
