/*
 * Feeds a ListView of CategoryItem rows. Each row shows the item's name above a four-column
 * GridView, which gets a new HomeChildCategoryAdapter over that item's children on every bind. The
 * list is set once in the constructor, and a null list gives zero rows, so getView never reads it.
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
 * 首页分类：每行显示二级类目名称，下面是其三级类目的四列网格（HomeChildCategoryAdapter）。
 */
public class HomeCategoryAdapter extends BaseAdapter {
	/**
	 * Holds the two views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView txtName;
		GridView gridView;
	}

	private List<CategoryItem> items;
	private Context context;

	public HomeCategoryAdapter(List<CategoryItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_two_category_item, null, false);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_two_category);
			holder.gridView = (GridView) convertView.findViewById(R.id.gvw_three_category);
			// Set only on first inflation; the column count stays with the row when it is
			// recycled.
			holder.gridView.setNumColumns(4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(item.getName());
		// 三级类目带名称显示；每次绑定都换成当前项的子类目
		holder.gridView.setAdapter(new HomeChildCategoryAdapter(context, item.getItems(), false));
		return convertView;
	}
}
