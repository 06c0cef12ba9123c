/*
 * Feeds a list of Item rows, each an image with an optional name from list_item_festival; a click
 * opens the item through ItemOnClickListener. The one-argument constructor keeps showName true and
 * the layout's own image size. The four-argument constructor can hide names and forces one shared
 * width and height on every image. Items arrive through setItems or setList, and neither notifies
 * observers.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.BaseListAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 节日爆单 / 专题列表：每行一张专题图片，showName 为 true 时图片下方显示名称。点击打开该专题。
 */
public class FestivalAdapter extends BaseListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<? extends Item> items;
	private boolean showName = true;
	/**
	 * Null means the image keeps the size from the layout; only the four-argument constructor sets
	 * it.
	 */
	private LinearLayout.LayoutParams itemLayoutParams = null;

	public FestivalAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 指定宽高时每张图片都按此大小显示，否则使用布局中的大小。
	 */
	public FestivalAdapter(Context context, boolean showName, int width, int height) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.showName = showName;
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
			convertView = inflater.inflate(R.layout.list_item_festival, parent, false);
			holder.image = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			if (itemLayoutParams != null) {
				// Applied only at inflation, since the params never change for this adapter.
				holder.image.setLayoutParams(itemLayoutParams);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.image.LoadImage(item.getImage());
		if (showName) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(item.getName());
		} else {
			holder.name.setVisibility(View.GONE);
		}

		// A new listener on every bind, so a recycled row opens the item it currently shows.
		convertView.setOnClickListener(new ItemOnClickListener(context, item));
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(Object items) {
		// Only the List type is checked here; an element that is not an Item throws
		// ClassCastException later, in getView.
		this.items = (List<? extends Item>) items;
	}

	/**
	 * 与 setItems 相同，供分类页设置子类目列表使用。
	 */
	public void setList(Object list) {
		setItems(list);
	}

	protected class ViewHolder {
		public SGImageView image;
		public TextView name;
	}
}
