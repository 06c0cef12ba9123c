/*
 * Extends HomeIndexEntity with one extra value, the home page background image, kept as a String.
 */
package com.lorletia.iflashbuy.entity.index;

/**
 * 首页数据：广告、热门分类菜单、阴影图及背景图
 */
public class HomeIndexData extends HomeIndexEntity {

	private static final long serialVersionUID = 90092328632635040L;

	private String backImg; // 首页背景图

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}
}
