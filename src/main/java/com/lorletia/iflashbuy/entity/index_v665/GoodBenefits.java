package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The superclass is fully qualified because this package has its own Item classes; children here
 * are typed BenefitItem.
 */
public class GoodBenefits extends com.lorletia.iflashbuy.entity.Item{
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
	private List<BenefitItem> items = null;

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
	public List<BenefitItem> getItems() {
		// Returns the stored list itself, which is null when no list was ever set.
		return items;
	}

	/**
	*
	* @param items
	* The items
	*/
	public void setItems(List<BenefitItem> items) {
		this.items = items;
	}
}
