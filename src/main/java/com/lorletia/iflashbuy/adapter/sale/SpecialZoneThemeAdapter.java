/*
 * Binds a list of Item records to special-zone topic rows that show only a picture and a new
 * badge. setList must be called before the adapter is queried. getView reuses the
 * SpecialViewHolder kept in a row's tag and resets both views on each bind. Row taps go to
 * ItemOnClickListener built without a name.
 */
package com.lorletia.iflashbuy.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneThemeAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private Context context;

	public SpecialZoneThemeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		// Kept by reference, so the type set in getView lands on the caller's own Item objects.
		this.list = (ArrayList<Item>) list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialViewHolder holder;
		final Item item = list.get(position);
		if (convertView == null) {
			holder = new SpecialViewHolder();
			convertView = inflater.inflate(R.layout.list_item_special_theme,
					null);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			holder.imgvNew = (ImageView) convertView
					.findViewById(R.id.imgv_new);
			convertView.setTag(holder);
		} else {
			holder = (SpecialViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(item.getImageUrl())) {
			holder.logo.setLoadType(2);
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// Only newFlag "Y", in any case, shows the badge.
		if (item.getNewFlag().equalsIgnoreCase("Y")) {
			holder.imgvNew.setVisibility(View.VISIBLE);
		} else {
			holder.imgvNew.setVisibility(View.GONE);
		}
		// The type is written onto the Item on every bind, before the listener is built from it,
		// so each rendered item carries type 102 when tapped.
		item.setType("102");
		convertView.setOnClickListener(new ItemOnClickListener(context, item));

		return convertView;
	}

	protected class SpecialViewHolder {
		public SGImageView logo;
		public ImageView imgvNew;
	}

}
