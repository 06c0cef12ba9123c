/*
 * Lists second-level categories, each row showing a category name above a grid of its child items.
 * A row's view is inflated only when none is recycled, with its name and grid views cached in a
 * ViewHolder, and the grid's column count is fixed at that moment from threeColumns: 3 when true,
 * 4 otherwise. Each bind gives the grid a new CategoryGridAdapter for that row's children.
 * setItems swaps the list and refreshes the rows.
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

public class CategoryExpandAdapter extends BaseAdapter {
	private class ViewHolder {
		TextView nameView;
		GridView gridView;
	}

	private List<CategoryItem> items;
	private boolean threeColumns;
	private Context context;

	public CategoryExpandAdapter(List<CategoryItem> items, Context context, boolean threeColumns) {
		this.items = items;
		this.threeColumns = threeColumns;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public void setItems(List<CategoryItem> items) {
		this.items = items;
		notifyDataSetChanged();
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
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_two_category);
			holder.gridView = (GridView) convertView.findViewById(R.id.gvw_three_category);
			// The column count is only set on inflation; recycled rows keep it, and threeColumns
			// is only assigned in the constructor.
			if (threeColumns) {
				holder.gridView.setNumColumns(3);
			} else {
				holder.gridView.setNumColumns(4);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items != null) {
			if (holder.nameView != null) {
				holder.nameView.setText(item.getName());
			}
			if (holder.gridView != null) {
				// A new grid adapter on every bind makes a recycled row show the current
				// category's children instead of the previous one's.
				CategoryGridAdapter gridAdapter = new CategoryGridAdapter(context, item.getItems());
				holder.gridView.setAdapter(gridAdapter);
			}
		}
		return convertView;

	}

}
