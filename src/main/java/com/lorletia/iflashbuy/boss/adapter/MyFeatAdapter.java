/*
 * Fills list rows with a user's own FeatItem records, showing logo, name, quantity, order date,
 * and price and commission each prefixed with "￥". The item list is supplied through bindData or
 * setItems and must be set before the list asks for a count, because getCount reads it directly.
 * Each row's child views are looked up once on inflation, kept in a holder stored as the view tag,
 * and reused when the list recycles the row.
 */
package com.lorletia.iflashbuy.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.boss.entity.feat.FeatItem;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class MyFeatAdapter extends DataAdapter {

	private List<FeatItem> mItems;
	private LayoutInflater mInflater; 

	public MyFeatAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list rather than indexing into it; for a non-empty list the
		// position must be in range.
		return mItems.size() > 0 ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeatItem item = mItems.get(position);
		final MyFeatViewHolder holder;
		// A non-null convertView is a recycled row whose tag already holds its holder, so the
		// lookups below run only once per row view.
		if (convertView == null) {
			holder = new MyFeatViewHolder();
			convertView = mInflater.inflate(R.layout.boss_list_item_myfeat, 
					parent, false);
			holder.logo = (SGImageView)convertView.findViewById(
					R.id.imgv_logo);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.totalPrice = (TextView)convertView.findViewById(
					R.id.txt_totalPrice);
			holder.num=(TextView) convertView.findViewById(R.id.txt_num);
			holder.profit=(TextView) convertView.findViewById(R.id.txt_profit);
			convertView.setTag(holder);
		} else {
			holder = (MyFeatViewHolder) convertView.getTag();
		}
		holder.logo.LoadImage(item.getImage());
		holder.name.setText(item.getName());
		holder.num.setText(item.getQuantity());
		// Example: a commission of 5.5 shows as "￥5.5"; the total price below uses the same
		// prefix.
		holder.profit.setText("￥"+item.getCommision());
		holder.totalPrice.setText("￥"+item.getPrice());
		holder.time.setText(item.getOrderDate());
		return convertView;
	}

	@Override
	public void bindData(Object data) {
		// Unchecked cast: data must be a List of FeatItem, or reading an element in getView fails.
		this.mItems = (List<FeatItem>) data;
	}

	/**
	 * 设置业绩记录列表，与bindData相同
	 */
	public void setItems(List<FeatItem> items) {
		this.mItems = items;
	}

	private class MyFeatViewHolder {
		private SGImageView logo;
		private TextView name;
		private TextView time;
		private TextView totalPrice;
		private TextView num;
		private TextView profit;
	}
}
