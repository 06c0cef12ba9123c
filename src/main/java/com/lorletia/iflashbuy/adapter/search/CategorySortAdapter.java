/*
 * Feeds a grid of Item cells, each loading the item's image and showing its name. The list is
 * fixed in the constructor, and a null list gives zero cells. No cell gets a listener, so clicks
 * are left to the grid's OnItemClickListener.
 */
package com.lorletia.iflashbuy.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 全部分类页的热门分类 / 热门品牌网格：每格显示图片和名称，点击由网格的 OnItemClickListener 处理。
 */
public class CategorySortAdapter extends BaseAdapter {
	private Context context;
	private List<Item> items;

	public CategorySortAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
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
			// Inflated without a parent, so layout parameters on the XML root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_three_category_item, null, false);
			holder.imageView = (SGImageView) convertView.findViewById(R.id.iv_image_category);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_desc_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image and name are set on every bind, so a recycled cell never keeps the previous item's
		// content.
		holder.imageView.LoadImage(item.getImage());
		holder.nameView.setText(item.getName());
		return convertView;
	}

	private static class ViewHolder {
		SGImageView imageView;
		TextView nameView;
	}
}
