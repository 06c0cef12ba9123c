/*
 * Shows category items as square image cells with a name under each, and a click on a cell goes to
 * an ItemViewClickListener for that item. The cell size is computed once in the constructor from
 * the screen width and applied to each image on every bind. setItems replaces the list and
 * refreshes, while bindData only replaces it.
 */
package com.lorletia.iflashbuy.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class CategoryGridAdapter extends DataAdapter {
	private static class ViewHolder {
		SGImageView imageView;
		TextView nameView;
	}

	private Context context;
	private List<CategoryItem> items;
	private LinearLayout.LayoutParams itemLayoutParams;

	public CategoryGridAdapter(Context context, List<CategoryItem> items) {
		this.context = context;
		this.items = items;

		// three square cells across three quarters of the screen width
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dim10);
		// Example with a 1080 px wide screen and a 20 px dim10: (1080 / 4) * 3 = 810, minus 60
		// gives 750, so each cell is 250 by 250 px; integer division drops any remainder.
		int width = (context.getResources().getDisplayMetrics().widthPixels / 4) * 3 - (padding * 3);
		int size = width / 3;
		itemLayoutParams = new LinearLayout.LayoutParams(size, size);
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_three_category_item, null, false);
			holder.imageView = (SGImageView) convertView.findViewById(R.id.iv_image_category);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_desc_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The size and the image are set on every bind, so recycled cells are resized and reloaded
		// for the current item.
		if (itemLayoutParams != null) {
			holder.imageView.setLayoutParams(itemLayoutParams);
		}
		holder.imageView.LoadImage(item.getImage());
		holder.nameView.setText(item.getName());
		// A new listener per bind keeps a recycled cell from opening the item it showed before.
		convertView.setOnClickListener(new ItemViewClickListener(context, item));
		return convertView;
	}

	@Override
	public void bindData(Object data) {
		// The list is swapped without notifyDataSetChanged, so the caller has to refresh the grid;
		// data must be a List of CategoryItem, though only the List type is checked by the cast.
		items = (List<CategoryItem>) data;
	}

}
