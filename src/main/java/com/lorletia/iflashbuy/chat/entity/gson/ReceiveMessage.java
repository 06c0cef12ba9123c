/*
 * Holds the JSON body of a received chat message. It has the text; optional order, shop and
 * product references; the room; a name and image; and a time. Every field is a String with no
 * default, so any of them reads as null when it was never set.
 */
package com.lorletia.iflashbuy.chat.entity.gson;

import java.io.Serializable;

/**
 * 收到的消息内容（json）
 */
public class ReceiveMessage implements Serializable {

	private static final long serialVersionUID = 919288394003003143L;

	private String msg;
	private String orderCode;
	private String shopId;
	private String productId;
	private String roomName;
	private String name;
	private String image;
	/**
	 * The time is kept as text; no date format is enforced here.
	 */
	private String time;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
