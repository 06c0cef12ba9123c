/*
 * Describes a topic or campaign: a banner image, an optional video address, start and end dates
 * kept as strings, and a start flag.
 */
package com.lorletia.iflashbuy.entity;

import java.io.Serializable;

/**
 * 专题/活动信息
 */
public class Theme implements Serializable {

	private static final long serialVersionUID = 275823552403188301L;

	private String image;
	private String vedioUrl; // 视频地址
	/**
	 * Kept as raw strings, so they must be parsed before any comparison or arithmetic on dates.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Defaults to 0 when the JSON has no such key, so a missing value reads as not yet started.
	 */
	private int startTag; // 0：未开始

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getStartTag() {
		return startTag;
	}

	public void setStartTag(int startTag) {
		this.startTag = startTag;
	}
}
