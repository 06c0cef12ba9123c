/*
 * Carries per-user counters: a cart count, four order-status counts and a message count, each with
 * a getter and setter. The cart and order counts are strings while messageCount is an int, so an
 * unset message count reads as 0 but an unset cart count reads as null.
 */
package com.lorletia.iflashbuy.entity.info;

import java.io.Serializable;

public class InfoItem  implements Serializable{
	/**
	 * Same value as FavoriteItem's version. Versions are checked per class, so this causes no
	 * conflict.
	 */
	private static final long serialVersionUID = -7643185409145102706L;
	private String shopCarNum;
	private String payCount;
	private String sendCount;
	private String overCount;
	private String refundCount;
	private int messageCount;
	public String getShopCarNum() {
		return shopCarNum;
	}
	public void setShopCarNum(String shopCarNum) {
		this.shopCarNum = shopCarNum;
	}
	public String getPayCount() {
		return payCount;
	}
	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}
	public String getSendCount() {
		return sendCount;
	}
	public void setSendCount(String sendCount) {
		this.sendCount = sendCount;
	}
	public String getOverCount() {
		return overCount;
	}
	public void setOverCount(String overCount) {
		this.overCount = overCount;
	}
	public String getRefundCount() {
		return refundCount;
	}
	public void setRefundCount(String refundCount) {
		this.refundCount = refundCount;
	}
	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

}
