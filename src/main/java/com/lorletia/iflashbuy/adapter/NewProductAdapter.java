/*
 * Binds items to image-only rows from list_item_new_product, recycling them through a holder kept
 * in the view tag. The three-argument constructor gives every image the same fixed size; the
 * one-argument form keeps the layout's own size. No click listener is set and no context is kept,
 * so taps are left to the list that hosts this adapter.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class NewProductAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private LinearLayout.LayoutParams params = null;

	public NewProductAdapter(Context context) {
		inflater = LayoutInflater.from(context);

	}

	public NewProductAdapter(Context context, int width, int height) {
		inflater = LayoutInflater.from(context);
		params = new LinearLayout.LayoutParams(width, height);

	}

	@Override
	public int getCount() {
		// setList must be called before the adapter is used, since list is unset until then.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise indexes the list directly.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = list.get(position);
		HomeViewHolder holder;
		if (convertView == null) {
			holder = new HomeViewHolder();

			convertView = inflater.inflate(R.layout.list_item_new_product,
					parent, false);

			holder.image = (SGImageView) convertView
					.findViewById(R.id.iv_item_image);

			convertView.setTag(holder);

		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		// The shared params are applied on every bind, so reused rows keep the fixed size.
		if (params != null) {
			holder.image.setLayoutParams(params);
		}
		// A non-empty URL is set as the tag before LoadImage; otherwise nopic is shown.
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.image.setTag(item.getImageUrl());
			holder.image.LoadImage();
		} else {
			holder.image.setImageResource(R.drawable.nopic);
		}
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}

	protected class HomeViewHolder {
		public SGImageView image;

	}

}
