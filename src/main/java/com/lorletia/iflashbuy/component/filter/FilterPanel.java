package com.lorletia.iflashbuy.component.filter;

/**
 * 商品列表的筛选面板：打开时显示，收起时隐藏
 */
public abstract class FilterPanel {

	/**
	 * 显示筛选面板
	 */
	public abstract void show();

	/**
	 * 隐藏筛选面板
	 */
	public abstract void hide();
}
