/*
 * Feeds a ListView of CategoryItem rows, each showing the item's name above a three-column
 * GridView backed by a ThreeCategoryAdapter over that item's children. isHidenName is handed to
 * every child adapter unchanged. setData can swap the list after construction, and a null list
 * gives zero rows.
 */
package com.lorletia.iflashbuy.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 二级类目列表：每行显示二级类目名称，下面是其三级类目的三列网格（ThreeCategoryAdapter）。
 * isHidenName 为 true 时三级类目只显示图片（如品牌推荐）。
 */
public class TwoCategoryAdapter extends BaseAdapter {
	private class ViewHolder {
		TextView txtName;
		GridView gridView;
	}

	private List<CategoryItem> items;
	private Context context;
	/**
	 * Stays false when the two-argument constructor is used.
	 */
	private boolean isHidenName;

	public TwoCategoryAdapter(List<CategoryItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	public TwoCategoryAdapter(List<CategoryItem> items, Context context, boolean isHidenName) {
		this.items = items;
		this.context = context;
		this.isHidenName = isHidenName;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	/**
	 * Does not notify observers, so call notifyDataSetChanged afterwards for the list to redraw
	 * with the new rows.
	 */
	public void setData(List<CategoryItem> items) {
		this.items = items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters on the XML root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_two_category_item, null, false);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_two_category);
			holder.gridView = (GridView) convertView.findViewById(R.id.gvw_three_category);
			// Three columns, set once when the row is inflated and kept through recycling.
			holder.gridView.setNumColumns(3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(item.getName());
		// 每次绑定都新建三级类目适配器，避免复用的行显示上一项的子类目
		holder.gridView.setAdapter(new ThreeCategoryAdapter(context, item.getItems(), isHidenName));
		return convertView;
	}
}
