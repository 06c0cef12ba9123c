/*
 * A list of pojo.Item with a type String and a totalSize that is set separately and may differ
 * from list.size(); list is null until set.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表数据
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1051112096528028667L;

	private ArrayList<Item> list;
	private int totalSize;
	private String type;

	public ArrayList<Item> getList() {
		return list;
	}

	public void setList(ArrayList<Item> list) {
		this.list = list;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
