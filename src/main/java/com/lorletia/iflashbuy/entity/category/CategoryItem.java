/*
 * A category is an Item whose items list holds its child categories, each also a CategoryItem, so
 * the tree can be any depth.
 */
package com.lorletia.iflashbuy.entity.category;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类
 */
public class CategoryItem extends Item implements Serializable {

	private static final long serialVersionUID = 868272382064728090L;

	/**
	 * Null for a leaf when the JSON has no items key.
	 */
	private ArrayList<CategoryItem> items; // 子分类

	public ArrayList<CategoryItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CategoryItem> items) {
		this.items = items;
	}
}
