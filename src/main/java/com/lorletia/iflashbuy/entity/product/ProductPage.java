/*
 * Pairs a page Theme with its ProductData in one serializable object, and defines KEY as the
 * string constant page.key.
 */
package com.lorletia.iflashbuy.entity.product;

import com.lorletia.iflashbuy.entity.Theme;

import java.io.Serializable;

public class ProductPage implements Serializable{

	public static final String KEY="page.key";
	/**
	 * Fixed serialization version. Changing it breaks reading previously serialized pages.
	 */
	private static final long serialVersionUID = -2920639993715061938L;
	private Theme theme;
	private ProductData datas;
	public ProductData getDatas() {
		return datas;
	}

	public void setDatas(ProductData datas) {
		this.datas = datas;
	}

	public Theme getTheme() {
		return theme;
	}
	public void setTheme(Theme theme) {
		this.theme = theme;
	}
	
}
