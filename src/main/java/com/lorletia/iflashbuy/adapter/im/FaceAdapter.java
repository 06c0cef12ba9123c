/*
 * Shows face icons from an array of drawable resource ids, each in a padded ImageView, and getItem
 * returns the id at a position.
 */
package com.lorletia.iflashbuy.adapter.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorletia.module.flashbuy.R;

public class FaceAdapter extends BaseAdapter {
	private int list[];
	private LayoutInflater inflater;
	/**
	 * The only constructor always overwrites this default.
	 */
	private int padding = 10;
	private Context context;

	public FaceAdapter(Context context, int[] list,
			int padding) {
		this.context = context;
		this.list = list;
		this.padding = padding;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
	}

	public int getCount() {
		return this.list.length;
	}

	public Object getItem(int position) {
		return this.list[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FaceViewHolder holder = null;
		if (convertView == null) {
			holder = new FaceViewHolder();
			convertView = inflater.inflate(R.layout.im_list_item_face, null);
			holder.imageView = ((ImageView) convertView.findViewById(R.id.imgv_chat_face));
			// Padding is set only at inflation; it is the same for every row of this adapter, so
			// reused views need no reset.
			holder.imageView.setPadding(this.padding, this.padding, this.padding, this.padding);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}
		// Each id in the array must be a valid drawable resource, or getDrawable throws
		// Resources.NotFoundException.
		holder.imageView.setImageDrawable(this.context.getResources().getDrawable(this.list[position]));
		return convertView;
	}

	private class FaceViewHolder {
		public ImageView imageView;
	}
}
