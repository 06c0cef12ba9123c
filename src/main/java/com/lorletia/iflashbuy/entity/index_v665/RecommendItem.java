/*
 * Entry of the editor recommendation section that extends Item with a description and an image
 * address, each bound to its JSON key through Gson annotations.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 小编推荐的子条目
 */
public class RecommendItem extends com.lorletia.iflashbuy.entity.Item {
	/** 
	* @Fields desc :  描述
	*/ 
	@SerializedName("desc")
	@Expose
	private String desc;
	/** 
	* @Fields imageUrl :  图片
	*/ 
	@SerializedName("imageUrl")
	@Expose
	private String imageUrl;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the address as received; nothing here checks that it is a valid URL.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
