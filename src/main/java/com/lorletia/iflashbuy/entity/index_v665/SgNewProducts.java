/*
 * New products section with the same shape as HotCategory: the common Item fields, a sub-entry
 * type string and a list, here of NewProductItem.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 闪购新品
 */
public class SgNewProducts extends com.lorletia.iflashbuy.entity.Item {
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
	private List<NewProductItem> items = null;

	public String getClientOpSub() {
		return clientOpSub;
	}

	public void setClientOpSub(String clientOpSub) {
		this.clientOpSub = clientOpSub;
	}

	/**
	 * Null when the JSON had no items key, because the field starts as null.
	 */
	public List<NewProductItem> getItems() {
		return items;
	}

	public void setItems(List<NewProductItem> items) {
		this.items = items;
	}
}
