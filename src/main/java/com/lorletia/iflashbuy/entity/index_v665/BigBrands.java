package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The superclass is fully qualified because this package defines its own Item; the items list
 * below uses that package-local Item.
 */
public class BigBrands extends com.lorletia.iflashbuy.entity.Item {
	/** 
	* @Fields clientOpSub :  子条目类型
	*/ 
	@SerializedName("clientOpSub")
	@Expose
	private String clientOpSub;
	/** 
	* @Fields items :  子条目
	*/ 
	@SerializedName("items")
	@Expose
	private List<Item> items = null;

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
	public List<Item> getItems() {
		// Returns the stored list itself, which is null when no list was ever set.
		return items;
	}

	/**
	*
	* @param items
	* The items
	*/
	public void setItems(List<Item> items) {
		this.items = items;
	}
}
