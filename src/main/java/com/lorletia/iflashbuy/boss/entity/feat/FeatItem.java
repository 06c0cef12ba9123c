/*
 * One performance record as parsed by Gson, adding its own fields to those of Item. Every value,
 * including price, counts and the order date, is kept as the String received, so any arithmetic or
 * formatting is left to the code that displays it.
 */
package com.lorletia.iflashbuy.boss.entity.feat;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 业绩
 */
public class FeatItem extends Item implements Serializable {

	private static final long serialVersionUID = 816377966187541892L;

	private String price;
	/**
	 * Gson matches this field name as the JSON key, so renaming it would stop the commission from
	 * being read.
	 */
	private String commision; // 佣金
	private String quantity;
	private String orderDate;
	private String saleCount;
	private String tradeCount;
	/**
	 * Kept as a String, so per the note the returned case must be checked by string equality with
	 * "2", not numerically.
	 */
	private String state; // 2：已退货

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCommision() {
		return commision;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	public String getTradeCount() {
		return tradeCount;
	}

	public void setTradeCount(String tradeCount) {
		this.tradeCount = tradeCount;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
