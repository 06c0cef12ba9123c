/*
 * Adapts a bound list of Item objects into list rows that each show a logo image and a name.
 * bindData stores the list, and the list view then calls getCount, getItem and getView against it.
 * getView inflates a row once and caches its child views in a CircleViewHolder kept in the row's
 * tag, so recycled rows skip the lookups.
 */
package com.lorletia.iflashbuy.adapter.shop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ShopCircleAdapter extends DataAdapter {

	/**
	 * Stays null until bindData runs, so bindData must be called before the adapter is attached to
	 * a list.
	 */
	private List<Item> items;

	private LayoutInflater inflater;

	public ShopCircleAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns null only when the list is empty; any other index outside the list still fails
		// in List.get.
		return items.size() > 0 ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleViewHolder viewHolder;

		Item item = items.get(position);

		// A null convertView means the list has no row to recycle, so a new row is inflated and
		// its holder is stored in the tag. A recycled row reuses that holder.
		if (convertView == null) {

			viewHolder = new CircleViewHolder();
			convertView = inflater.inflate(R.layout.list_item_shop_circle, parent, false);
			viewHolder.logoView = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (CircleViewHolder) convertView.getTag();

		}

		// Runs for both new and recycled rows, so a recycled row shows the current item's image
		// and name rather than the ones it held before.
		viewHolder.logoView.LoadImage(item.getImage());
		viewHolder.nameView.setText(item.getName());

		return convertView;
	}

	protected class CircleViewHolder {
		private SGImageView logoView;

		private TextView nameView;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void bindData(Object data) {
		this.items = (List<Item>)data;
	}

}
