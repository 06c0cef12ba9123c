/*
 * Extends the base Item with a sub-item type string and a list of children typed as the base Item
 * from the parent entity package. The fully qualified name is needed because this package has its
 * own Item class, which BigBrands uses for its children.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Specialty extends com.lorletia.iflashbuy.entity.Item{
	/**
	 * 子条目类型
	 */
	@SerializedName("clientOpSub")
	@Expose
	private String clientOpSub;
	/**
	 * 子条目
	 */
	@SerializedName("items")
	@Expose
	private List<com.lorletia.iflashbuy.entity.Item> items = null;

	/**
	*
	* @return
	* The clientOpSub
	*/
	public String getClientOpSub() {
	return clientOpSub;
	}

	/**
	*
	* @param clientOpSub
	* The clientOpSub
	*/
	public void setClientOpSub(String clientOpSub) {
		this.clientOpSub = clientOpSub;
	}

	/**
	*
	* @return
	* The items
	*/
	public List<com.lorletia.iflashbuy.entity.Item> getItems() {
		return items;
	}

	/**
	*
	* @param items
	* The items
	*/
	public void setItems(List<com.lorletia.iflashbuy.entity.Item> items) {
		this.items = items;
	}

}
