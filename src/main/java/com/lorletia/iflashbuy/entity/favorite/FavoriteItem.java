/*
 * Extends Item with three strings (an add-to-cart link, an entity id and a price), each with a
 * plain getter and setter.
 */
package com.lorletia.iflashbuy.entity.favorite;

import com.lorletia.iflashbuy.entity.Item;

public class FavoriteItem extends Item {
	/**
	 * Fixed serialization version. InfoItem declares the same number, which causes no conflict
	 * because versions are checked per class.
	 */
	private static final long serialVersionUID = -7643185409145102706L;
	
	private String addCartUrl;
	private String entityId;
	private String price;
	public String getAddCartUrl() {
		return addCartUrl;
	}
	public void setAddCartUrl(String addCartUrl) {
		this.addCartUrl = addCartUrl;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
}
