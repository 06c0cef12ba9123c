/*
 * Binds a list of Item objects to ad image rows. setList supplies the list, and getView inflates
 * list_item_ads only for rows that are not recycled, keeping the SGImageView in a holder stored as
 * the view tag. The three-argument constructor gives every image the same fixed size; the
 * one-argument form keeps the layout's own size. Each image is stretched to fill, loaded from its
 * URL when one is present, and opens its item through ItemOnClickListener when tapped.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class AdsAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private LinearLayout.LayoutParams params = null;
	private Context context;

	public AdsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public AdsAdapter(Context context, int width, int height) {
		this.context = context;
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
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = list.get(position);
		HomeViewHolder holder;
		if (convertView == null) {
			holder = new HomeViewHolder();

			convertView = inflater.inflate(R.layout.list_item_ads,
					parent, false);

			holder.image = (SGImageView) convertView
					.findViewById(R.id.imgv_ads);
			convertView.setTag(holder);

		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		// The same params object is applied to every row, so all ads share one size.
		if (params != null) {
			holder.image.setLayoutParams(params);
		}
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// A non-empty URL is set as the image tag before LoadImage is called, with loading_nopic
		// shown first; an empty URL resets the tag to "" so a reused row does not keep the last
		// item's URL.
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.image.setImageResource(R.drawable.loading_nopic);
			holder.image.setTag(item.getImageUrl());
			holder.image.LoadImage();
		} else {
			holder.image.setTag("");
			holder.image.setImageResource(R.drawable.nopic);
		}
		// A new listener is set on every bind, so a reused row opens the item it now shows.
		holder.image.setOnClickListener(new ItemOnClickListener(context, item));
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
