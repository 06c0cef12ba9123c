/*
 * Result of opening a treasure box: status and message, the ids of the coupon and its activity,
 * display fields and the number of chances left. Every value is a String except leftChance.
 */
package com.lorletia.iflashbuy.entity.redpack;

import java.io.Serializable;

/**
 * 开宝箱结果
 */
public class OpenBoxItem implements Serializable {

	private static final long serialVersionUID = 768342254810062036L;

	private String status; // success：开箱成功
	private String message;
	/**
	 * The id, couponId and activityId values are Strings, so comparisons have to use equals rather
	 * than ==.
	 */
	private String id;
	private String couponId;
	private String activityId;
	private String name;
	/**
	 * The amount stays a String; it has to be parsed before any arithmetic or comparison.
	 */
	private String amount;
	private String image;
	private String shareUrl;
	/**
	 * The only int field; it reads 0 when never set.
	 */
	private int leftChance;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getLeftChance() {
		return leftChance;
	}

	public void setLeftChance(int leftChance) {
		this.leftChance = leftChance;
	}
}
