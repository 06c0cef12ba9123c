/*
 * Shop and enterprise identity held by pojo.Item.shop. Both ids are Strings, so match them with
 * equals; all five fields stay null until set.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 商家
 */
public class Enterprises implements Serializable {

	/**
	 * Being Serializable lets a pojo.Item that holds one go through Java serialization; keep this
	 * id stable while stored instances must still load.
	 */
	private static final long serialVersionUID = 311639410089727430L;

	private String shopId;
	private String enterpriseId;
	private String enterpriseName;
	private String shopName;
	private String shopUrl;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}
}
