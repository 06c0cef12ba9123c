package com.lorletia.iflashbuy.base.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类：子类通过setList接收列表数据
 */
public abstract class ListAdapter extends BaseAdapter {

	/**
	 * 设置适配器显示的数据
	 *
	 * @param list 数据列表
	 */
	public abstract void setList(Object list);
}
