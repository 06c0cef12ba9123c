/*
 * Binds a list of Item records to rows showing an item's promotion record: name, promotion count,
 * units sold, commission and a status button. setList must be called before the list queries the
 * adapter, since getCount, getItem and getView all read the stored list. getView inflates a row
 * once and keeps its child views in a ProductViewHolder stored as the row's tag. Because rows are
 * recycled across positions, every field is refilled on each bind. Row taps go to
 * ItemOnClickListener with the constructor's name, and an active button hands the item to
 * IntentUtils.go2Share.
 */
package com.lorletia.iflashbuy.adapter.sale;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class PopularizeHistoryAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private Context context;
	/**
	 * Passed unchanged to every row's ItemOnClickListener.
	 */
	private String name;

	public PopularizeHistoryAdapter(Context context, String name) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.name = name;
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

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		// The caller's list is kept by reference, not copied; an argument that is not an ArrayList
		// throws ClassCastException here.
		this.list = (ArrayList<Item>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		final Item item = list.get(position);
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_popularize_history, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txtSales = (TextView) convertView
					.findViewById(R.id.txt_popularize_sales);
			holder.logo = (SGImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.txtCommission = (TextView) convertView
					.findViewById(R.id.txt_popularize_commission);
			holder.txtPopCount = (TextView) convertView
					.findViewById(R.id.txt_popularize_popCount);
			holder.btnPopularize = (Button) convertView
					.findViewById(R.id.btn_popularize);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		holder.txtName.setText(item.getName());
		holder.txtPopCount.setText("推广次数：" + item.getPopCount());
		// fromHtml renders the value inside the font tag in red; for sales 12 the text reads
		// 卖出：12件 with only 12 in red.
		holder.txtSales.setText(Html.fromHtml("卖出：<font color='red'>"
				+ item.getSales() + "</font>件"));
		holder.txtCommission.setText(Html.fromHtml("佣金：" + "<font color='red'> ￥"
				+ item.getCommision() + "</font>"));

		// The placeholder is set before the URL goes into the tag and LoadImage runs, so a
		// recycled row stops showing the previous item's picture; with no URL the no-picture
		// drawable is used.
		if (!TextUtils.isEmpty(item.getImageUrl())) {
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}

		// isUp is compared as text: "0" (off shelf) and "2" (sold out) give a black-on-white
		// button with no listener, and any other value, such as "1", gives the red
		// continue-promoting button.
		if (item.getIsUp().equalsIgnoreCase("0")) {// 已下架
			holder.btnPopularize.setText("已下架");
			holder.btnPopularize.setBackgroundResource(R.drawable.btn_white_element);
			holder.btnPopularize.setTextColor(Color.BLACK);
			// Clearing the listener matters because a recycled row may still carry the handler
			// from an earlier active item.
			holder.btnPopularize.setOnClickListener(null);
		} else if(item.getIsUp().equalsIgnoreCase("2")){//已售完
			holder.btnPopularize.setText("已售完");
			holder.btnPopularize.setTextColor(Color.BLACK);
			holder.btnPopularize.setBackgroundResource(R.drawable.btn_white_element);
			holder.btnPopularize.setOnClickListener(null);
		}else {
			holder.btnPopularize.setText("继续推广");
			holder.btnPopularize.setTextColor(Color.WHITE);
			holder.btnPopularize.setBackgroundResource(R.drawable.btn_red_element);
			holder.btnPopularize
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// These values are written onto the list's own Item before go2Share,
							// so the element keeps them afterwards.
							item.setType("2");
							item.setShareType(5);
							IntentUtils.go2Share(context, item);
						}
					});
		}

		// A fresh listener is attached on every bind so the row refers to the item now at this
		// position.
		convertView
				.setOnClickListener(new ItemOnClickListener(context, item,name));
		return convertView;
	}

	protected class ProductViewHolder {
		public SGImageView logo;
		public TextView txtName, txtPopCount, txtSales, txtCommission;
		public Button btnPopularize;
	}

}
