/*
 * An Item that also carries a list of child Items; the list stays null until setList is called.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 橱窗（店铺）
 * 
 *
 */
public class Shopwindow extends Item implements Serializable {
	private static final long serialVersionUID = 3761010642957282241L;
	private ArrayList<Item> list;

	public ArrayList<Item> getList() {
		return list;
	}

	public void setList(ArrayList<Item> list) {
		this.list = list;
	}
}
