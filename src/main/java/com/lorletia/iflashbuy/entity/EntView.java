/*
 * Holds the shop part of a product detail: the display name, a logo image address and the shop's
 * home page address, read and set through plain accessors.
 */
package com.lorletia.iflashbuy.entity;

import java.io.Serializable;

/**
 * 商品详情中的店铺信息
 */
public class EntView implements Serializable {

	private static final long serialVersionUID = 564487740697419594L;

	private String shopName;
	private String image; // 店铺logo
	private String shopUrl; // 店铺首页地址

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}
}
