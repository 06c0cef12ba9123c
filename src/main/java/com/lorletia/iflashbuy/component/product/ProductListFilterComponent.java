package com.lorletia.iflashbuy.component.product;

/**
 * 各个过滤条件的基类，里面可以添加各个不同的过滤条件
 * 
 *
 */
public abstract class ProductListFilterComponent {

	/**
	 * 封装过滤条件的之间的切换事件
	 */
	public abstract void toggleRightDrawer();

	/**
	 * 隐藏填参数布局
	 */
	public abstract void hideInput();
}
