/*
 * Binds mall items to rows showing an image and a name. Rows are recycled through a holder kept in
 * the view tag. The three-argument constructor gives every image the same fixed size; the
 * one-argument form keeps the layout's own size. Tapping a row opens its item through
 * ItemOnClickListener, and a new listener is set on each bind, so a reused row opens the item it
 * now shows.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class MallAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private LinearLayout.LayoutParams params = null;
	private Context context;

	public MallAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public MallAdapter(Context context, int width, int height) {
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
	public int getItemViewType(int position){
		// Returns whatever the base class returns, adding nothing of its own.
		return super.getItemViewType(position);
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

			convertView = inflater.inflate(R.layout.list_item_mall,
					parent, false);

			holder.image = (SGImageView) convertView
					.findViewById(R.id.imgv_shopwindow_image);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_shopwindow_name);
			convertView.setTag(holder);

		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		if (params != null) {
			holder.image.setLayoutParams(params);
		}
		// No placeholder is shown before LoadImage; an empty or null URL shows nopic.
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.image.setTag(item.getImageUrl());    
			holder.image.LoadImage();
		} else { 
			holder.image.setImageResource(R.drawable.nopic);
		}
		holder.txtName.setText(item.getName());
		// convertView has been inflated or reused by this point, so this branch always runs.
		if (convertView != null) {
			convertView
					.setOnClickListener(new ItemOnClickListener(context, item));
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
		public TextView txtName;
	}

}
