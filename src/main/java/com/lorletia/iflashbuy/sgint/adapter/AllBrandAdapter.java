/*
 * Grid adapter over a list of brand Items. Each cell shows a square logo and a name, and opens the
 * item when clicked. The cell size is fixed once from the screen width and column count.
 * getHeaderId and getHeaderView have the same signatures as StickyGridHeadersSimpleAdapter and
 * supply each item's section and letter for group headers. The list is held by reference, so
 * callers that change it must call updateListView to redraw.
 */
package com.lorletia.iflashbuy.sgint.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 全部品牌网格：按首字母分组（每组一个字母标题，组号为该组第一项的位置，见 Item.getSection），
 * 每格显示品牌 logo 和名称，点击打开品牌。
 */
public class AllBrandAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Item> list;
	private LinearLayout.LayoutParams imageParams;

	public AllBrandAdapter(Activity activity, int numColumns) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// 每格为正方形 logo，宽度为屏幕宽按列数平分
		int size = activity.getResources().getDisplayMetrics().widthPixels / numColumns;
		// One LayoutParams instance is shared by every logo view this adapter inflates.
		imageParams = new LinearLayout.LayoutParams(size, size);
	}

	public void setList(List<Item> list) {
		// Only stores the reference without notifying, so call it before setAdapter or follow it
		// with updateListView.
		this.list = list;
	}

	/** 替换列表并刷新（排序、筛选后调用） */
	public void updateListView(List<Item> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the other methods assume the list is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an item when the list is re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_three_category_item, parent, false);
			holder.logoView = (SGImageView) convertView.findViewById(R.id.iv_image_category);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_desc_category);
			holder.logoView.setLayoutParams(imageParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image, name and click listener are rebound on every call, so a recycled cell never keeps
		// the previous item's data or target.
		holder.logoView.LoadImage(item.getImage());
		holder.nameView.setText(item.getName());
		convertView.setOnClickListener(new ItemOnClickListener(activity, item));
		return convertView;
	}

	/** 分组号：同一首字母的品牌相同 */
	public long getHeaderId(int position) {
		// Group identity comes from the item's own section value.
		return list.get(position).getSection();
	}

	/** 分组标题：首字母 */
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.list_item_sgint_brand_header, parent, false);
			holder.letterView = (TextView) convertView.findViewById(R.id.txt_letters);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// Each header shows the letter of the item at its position.
		holder.letterView.setText(list.get(position).getLetter());
		return convertView;
	}

	private static class ViewHolder {
		SGImageView logoView;
		TextView nameView;
	}

	private static class HeaderHolder {
		TextView letterView;
	}
}
