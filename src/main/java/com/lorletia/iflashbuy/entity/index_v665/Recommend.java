package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The superclass is fully qualified to avoid clashing with this package's Item names.
 */
public class Recommend extends com.lorletia.iflashbuy.entity.Item{
	/**
	 * Gson reads and writes this field under the JSON key clientOpSub.
	 */
	@SerializedName("clientOpSub")
	@Expose
	private String clientOpSub;
	/**
	 * Children are typed RecommendItem, so they deserialize to a different shape than in the sibling
	 * sections.
	 */
	@SerializedName("items")
	@Expose
	private List<RecommendItem> items = null;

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
	public List<RecommendItem> getItems() {
		return items;
	}

	/**
	*
	* @param items
	* The items
	*/
	public void setItems(List<RecommendItem> items) {
		this.items = items;
	}
}
