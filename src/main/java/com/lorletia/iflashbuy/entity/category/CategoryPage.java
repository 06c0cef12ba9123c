/*
 * The page node between the category response and its data.
 */
package com.lorletia.iflashbuy.entity.category;

import java.io.Serializable;

/**
 * 分类page节点
 */
public class CategoryPage implements Serializable {

	private static final long serialVersionUID = 761374725952844259L;

	private CategoryData datas;

	public CategoryData getDatas() {
		return datas;
	}

	public void setDatas(CategoryData datas) {
		this.datas = datas;
	}
}
