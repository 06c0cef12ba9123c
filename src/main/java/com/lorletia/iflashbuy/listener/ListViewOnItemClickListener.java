/*
 * Resolves the clicked row to an entity.Item and passes it, with its position, to
 * ListTypeListener.gotoList; rows holding pojo.Item go through ListTypeListener.toItem first.
 */
package com.lorletia.iflashbuy.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lorletia.iflashbuy.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：框策略列表的条目点击跳转
 */
public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private List<Item> list;
	private List<com.lorletia.iflashbuy.pojo.Item> oldList;

	/**
	 * Each constructor sets only one of list and oldList, and the other stays null.
	 */
	public ListViewOnItemClickListener(Context context, List<Item> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * 旧版列表实体(pojo.Item)的列表：点击时转为Item后跳转
	 */
	public ListViewOnItemClickListener(Context context, ArrayList<com.lorletia.iflashbuy.pojo.Item> oldList) {
		super();
		this.context = context;
		this.oldList = oldList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's own item is used first; the stored lists are read by position only when
		// that item is neither type, and the bounds checks skip positions outside them.
		Object obj = parent.getItemAtPosition(position);
		Item item = null;
		if (obj instanceof Item) {
			item = (Item) obj;
		} else if (obj instanceof com.lorletia.iflashbuy.pojo.Item) {
			item = ListTypeListener.toItem((com.lorletia.iflashbuy.pojo.Item) obj);
		} else if (list != null && position >= 0 && position < list.size()) {
			item = list.get(position);
		} else if (oldList != null && position >= 0 && position < oldList.size()) {
			item = ListTypeListener.toItem(oldList.get(position));
		}
		// When nothing resolves, the click is ignored.
		if (item != null) {
			ListTypeListener.gotoList(context, item, position);
		}
	}
}
