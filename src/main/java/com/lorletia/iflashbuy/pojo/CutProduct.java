/*
 * Serializable data holder for a product in a price-cut offer: name, price values, stock, cut
 * count, images, description and purchase fields, all reached through plain getters and setters
 * that make no checks. Both prices are kept as strings, so no arithmetic or formatting happens
 * here.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

public class CutProduct implements Serializable {
	/**
	 * Public string constant kept with the class for callers that store or pass a CutProduct under
	 * a fixed key.
	 */
	public static final String CUTPRODUCT_KEY = "cutProduct.key";
	/**
	 * Fixed value, so serialized forms stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 7096210870339876018L;
	private String id;
	private String name;
	private String price;
	private String newCutPrice;
	private int stock;
	private String logId;
	private String cutImageUrl;
	private int cutNum;
	private String desc;
	/**
	 * buyUrl, buyFlag and isUp start as "" and 0, so a fresh object returns an empty string rather
	 * than null for buyUrl.
	 */
	private String buyUrl = "";
	private int buyFlag = 0;
	private int isUp = 0;

	/**
	 * The getter returns this same array, not a copy, so edits made by a caller change this
	 * object.
	 */
	private String[] imageUrls;

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public int getBuyFlag() {
		return buyFlag;
	}

	public void setBuyFlag(int buyFlag) {
		this.buyFlag = buyFlag;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getNewCutPrice() {
		return newCutPrice;
	}

	public void setNewCutPrice(String newCutPrice) {
		this.newCutPrice = newCutPrice;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public int getCutNum() {
		return cutNum;
	}

	public void setCutNum(int cutNum) {
		this.cutNum = cutNum;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCutImageUrl() {
		return cutImageUrl;
	}

	public void setCutImageUrl(String cutImageUrl) {
		this.cutImageUrl = cutImageUrl;
	}

}
