/*
 * Serializable holder for the home page menu, kept as a plain list of the shared Item type.
 */
package com.lorletia.iflashbuy.entity.home;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;
import java.util.List;

/**
 * 首页菜单数据
 */
public class MenuData implements Serializable {

	private static final long serialVersionUID = 1106666871987224495L;

	/**
	 * Null until setItems runs; the setter stores the list reference as given and does not copy
	 * it.
	 */
	private List<Item> items;

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
