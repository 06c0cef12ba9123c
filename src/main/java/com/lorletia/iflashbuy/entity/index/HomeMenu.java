/*
 * Home page menu entry that adds two image strings to the fields inherited from Item.
 */
package com.lorletia.iflashbuy.entity.index;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 首页菜单项，点击时按clientOp跳转
 */
public class HomeMenu extends Item implements Serializable {

	private static final long serialVersionUID = 672204553328536886L;

	/**
	 * Neither image field is checked for format, and both stay null until set.
	 */
	private String homeImage; // 首页菜单图片
	private String nameImage; // 菜单名称图片

	public String getHomeImage() {
		return homeImage;
	}

	public void setHomeImage(String homeImage) {
		this.homeImage = homeImage;
	}

	public String getNameImage() {
		return nameImage;
	}

	public void setNameImage(String nameImage) {
		this.nameImage = nameImage;
	}
}
