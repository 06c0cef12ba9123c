/*
 * Fixes ProductListAdapter to its two-column layout with clickable rows, passing sourceTag
 * straight through.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.app.Activity;

/**
 * 首页商品列表：两列商品网格，点击时以 sourceTag 作为来源标题打开商品。
 */
public class HomeProductListAdapter extends ProductListAdapter {

	public HomeProductListAdapter(Activity activity, String sourceTag) {
		super(activity, true, sourceTag);
	}
}
