/*
 * One ranking row with three Strings. newPrice and price are text, so ordering or arithmetic needs
 * parsing first, and null or non-numeric values must be handled.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 砍价排行
 */
public class CutSort implements Serializable {

	private static final long serialVersionUID = 993873140012422640L;

	private String newPrice;
	private String price;
	private String userName;

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
