/*
 * Groups home screen data: a list of HomeMenu entries, a list of Item ads and a shadow string, all
 * public fields with matching accessors and a no-argument constructor. No serialVersionUID is
 * declared, so Java derives one from the class shape, and changing fields breaks reading older
 * serialized copies.
 */
package com.lorletia.iflashbuy.entity.index;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;
import java.util.List;

public class HomeIndexEntity implements Serializable{
	public List<HomeMenu> categoryHot;
	public List<Item> adList;
	public String shadow;
	public HomeIndexEntity(){};
	public List<HomeMenu> getCategoryHot() {
		return categoryHot;
	}
	public void setCategoryHot(List<HomeMenu> categoryHot) {
		this.categoryHot = categoryHot;
	}
	public List<Item> getAdList() {
		return adList;
	}
	public void setAdList(List<Item> adList) {
		this.adList = adList;
	}
	public String getShadow() {
		return shadow;
	}
	public void setShadow(String shadow) {
		this.shadow = shadow;
	}
	

}
