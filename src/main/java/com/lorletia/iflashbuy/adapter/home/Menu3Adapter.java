/*
 * Feeds an image-only list of Item entries, with each SGImageView forced to the width and height
 * given to the constructor. Rows carry no click listener. setList swaps the items without
 * notifying observers, so the caller must call notifyDataSetChanged.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 首页轮播栏目（menu3）的图片适配器：每项一张固定宽高的图片，点击由所在画廊的 OnItemClickListener 处理。
 */
public class Menu3Adapter extends SGBaseAdapter {
	private List<Item> items;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams itemLayoutParams;

	public Menu3Adapter(Context context, int width, int height) {
		inflater = LayoutInflater.from(context);
		// One LayoutParams object, shared by every image the adapter inflates.
		itemLayoutParams = new LinearLayout.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets the root keep the layout parameters from
			// XML.
			convertView = inflater.inflate(R.layout.list_item_home_advert, parent, false);
			holder.imageView = (SGImageView) convertView.findViewById(R.id.imgv_adv);
			holder.imageView.setLayoutParams(itemLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reloaded on every bind, so a recycled row shows the current item's image.
		holder.imageView.LoadImage(item.getImage());
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		items = (List<Item>) list;
	}

	protected class ViewHolder {
		public SGImageView imageView;
	}
}
