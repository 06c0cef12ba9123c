/*
 * Adapts a list of Item categories into single-line rows, with each name rendered through
 * Html.fromHtml. One position at a time is marked: getView colors it with the app's red and all
 * other rows with the default text color, and setSelectedPosition moves that mark.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class PopularizeCategoryAdapter extends DataAdapter {
	private Context context;
	private List<Item> items;
	private LayoutInflater inflater;
	/**
	 * Defaults to the first row; a value outside 0 to getCount() - 1 leaves no row highlighted.
	 */
	private int selectedPosition = 0;

	public PopularizeCategoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns null rather than failing when pos is not below the list size.
		return pos < items.size() ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = items.get(position);
		final View view;
		final PopularizeCategoryViewHolder holder;

		// The holder kept in the view's tag lets a reused row skip the findViewById lookup.
		if (convertView == null) {
			holder = new PopularizeCategoryViewHolder();
			view = inflater.inflate(R.layout.list_item_popularize_category,
					null);

			holder.nameView = (TextView) view.findViewById(R.id.txt_category);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PopularizeCategoryViewHolder) view.getTag();
		}

		if (selectedPosition == position) {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.app_red));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.TextColor_Default));
		}

		holder.nameView.setText(Html.fromHtml(item.getName()));
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		// Stores the list as given and does not refresh the view; getCount and getView read it
		// directly.
		items = (List<Item>) data;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	protected class PopularizeCategoryViewHolder {
		private TextView nameView;
	}
}
