/*
 * Category entry in the hot category section, adding one image string bound to the homeImage JSON
 * key.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 好品类的分类
 */
public class HotCategoryItem extends com.lorletia.iflashbuy.entity.Item {
	/** 
	* @Fields homeImage :  分类图片
	*/ 
	@SerializedName("homeImage")
	@Expose
	private String homeImage;

	public String getHomeImage() {
		return homeImage;
	}

	public void setHomeImage(String homeImage) {
		this.homeImage = homeImage;
	}
}
