/*
 * Flash media returned by a scan: an id, a multi-shop flag, and the addresses of the video cover
 * and the video.
 */
package com.lorletia.iflashbuy.entity.scan;

import java.io.Serializable;

/**
 * 扫描得到的闪媒体
 */
public class FlashMedia implements Serializable {

	private static final long serialVersionUID = 873937738746897604L;

	private String id;
	/**
	 * A String rather than a boolean, so the flag is compared as text.
	 */
	private String isMultShop; // 是否多商家
	private String imageUrl; // 视频封面
	/**
	 * Stored exactly as received; nothing here checks the address.
	 */
	private String vedioUrl; // 视频地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsMultShop() {
		return isMultShop;
	}

	public void setIsMultShop(String isMultShop) {
		this.isMultShop = isMultShop;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
}
