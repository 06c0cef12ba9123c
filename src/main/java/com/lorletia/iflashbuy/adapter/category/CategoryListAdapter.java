/*
 * Lists top-level category names and marks the row at selectedPosition with a white background and
 * red text, giving every other row the bg_category background and the default text color. Each
 * row's height is set on inflation to one eleventh of the screen height. selectedPosition starts
 * at 0, so the first row is marked until it is changed.
 */
package com.lorletia.iflashbuy.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	class ViewHolder {
		TextView nameView;
	}

	private Context context;
	private List<CategoryItem> items;
	private int selectedPosition;

	public CategoryListAdapter(Context context, List<CategoryItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since it is used here without a
		// check.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_one_category_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_one_category);
			// each row takes one eleventh of the screen height
			int height = (int) (context.getResources().getDisplayMetrics().heightPixels/11.0);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
			convertView .setTag(holder);
			convertView.setLayoutParams(layoutParams);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(item.getName());
		// Both branches set background and text color, so a recycled row never keeps the marking
		// of the row it showed before.
		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.color.white);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.app_red));
		} else {
			convertView.setBackgroundResource(R.drawable.bg_category);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.TextColor_Default));
		}
		return convertView;
	}

	/**
	 * Only stores the index; the caller must refresh the adapter for the marking to move.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
