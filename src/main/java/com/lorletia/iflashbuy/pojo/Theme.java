/*
 * Describes a theme: title, description, image, video URL, type, start and end dates, and an int
 * start tag. It has plain get/set methods and is Serializable with a fixed serialVersionUID.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;

/**
 * 专题
 */
public class Theme implements Serializable {

	private static final long serialVersionUID = 675779828230251255L;

	private String desc;
	/**
	 * Dates are held as plain strings. Nothing here parses or checks them, so their format depends
	 * entirely on whoever fills them in.
	 */
	private String endDate;
	private String image;
	private String startDate;
	/**
	 * startTag is an int and stays 0 until set.
	 */
	private int startTag;
	private String vedioUrl;
	private String title;
	private String type;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getStartTag() {
		return startTag;
	}

	public void setStartTag(int startTag) {
		this.startTag = startTag;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
