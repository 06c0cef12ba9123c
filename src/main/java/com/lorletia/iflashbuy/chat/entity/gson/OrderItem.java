/*
 * Carries one order the user is asking about in chat: order number, enterprise id, name, image,
 * amount, state and url. All values are Strings and none is checked here.
 */
package com.lorletia.iflashbuy.chat.entity.gson;

import java.io.Serializable;

/**
 * 咨询的订单
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 63775874028145895L;

	private String id; // 订单号
	private String entId;
	private String name;
	private String image;
	/**
	 * The amount stays text exactly as received, so any currency formatting or arithmetic is left
	 * to the code that reads it.
	 */
	private String amount; // 金额
	private String state; // 订单状态
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
