/*
 * Supplies rows for a brand list from a list of Item objects, showing each name as HTML-parsed
 * text in a recycled row. The caller hands the list over with bindData and marks one row with
 * setSelectedPosition, and getView paints that row in the app's red and every other row light
 * gray.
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

public class BrandListAdapter extends DataAdapter {
	private Context context;
	private List<Item> items;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set.
	 */
	private int selectedPosition = 0;

	public BrandListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Positions at or past the end yield null instead of throwing.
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
		final BrandListViewHolder holder;

		if (convertView == null) {
			holder = new BrandListViewHolder();
			view = inflater.inflate(R.layout.list_item_brand, null);

			holder.nameView = (TextView) view.findViewById(R.id.txt_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BrandListViewHolder) view.getTag();
		}

		// Both branches set a color because a recycled row may still carry the highlight from its
		// last position.
		if (selectedPosition == position) {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.app_red));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.lightgray));
		}

		holder.nameView.setText(Html.fromHtml(item.getName()));
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		items = (List<Item>) data;
	}

	public void setSelectedPosition(int position) {
		// Only stores the index; rows change color the next time the list calls getView.
		selectedPosition = position;
	}

	protected class BrandListViewHolder {
		private TextView nameView;
	}
}
