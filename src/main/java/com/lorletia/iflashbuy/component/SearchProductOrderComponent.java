/*
 * Drives a row of sort options for search results: by link, by sales, and by price in either
 * direction. A click updates sortType. requestData then repaints the row, first resetting every
 * option to its default color and icon through clearState and then highlighting the active one
 * through setState. Finally it posts the sort type to the caller's handler, which does the actual
 * reload. Sales is the starting choice.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.module.flashbuy.R;

public class SearchProductOrderComponent implements OnClickListener {
	public static int sort_type_link = 0;
	public static int sort_type_sales = 1;
	public static int sort_type_price_desc = 2;
	public static int sort_type_price_asc = 3;
	private LinearLayout llytOrder = null;
	private TextView txtPrice = null;
	private TextView txtSales = null;
	private TextView txtLink = null;
	private Handler handler = null;
	/**
	 * Holds one of the four sort_type values, and the constructor shows it as sales before any
	 * click.
	 */
	private int sortType = sort_type_sales;

	private Activity context = null;

	public SearchProductOrderComponent(Activity activity, Handler handler) {
		super();
		this.context = activity;
		this.handler = handler;
		llytOrder = (LinearLayout) context
				.findViewById(R.id.llyt_order);
		txtPrice = (TextView) context
				.findViewById(R.id.txt_search_price);
		txtSales = (TextView) context
				.findViewById(R.id.txt_sales);
		txtLink = (TextView) context
				.findViewById(R.id.txt_link);
		txtPrice.setOnClickListener(this);
		txtSales.setOnClickListener(this);
		txtLink.setOnClickListener(this);
		clearState();
		setState();
	}

	public void setVisibility(int visibility){
		llytOrder.setVisibility(visibility);
	}

	public void setState(){
		// 更新状态
		if (sortType == sort_type_price_desc) {
			txtPrice.setTextColor(context
					.getResources().getColor(
							R.color.redorange));
			txtPrice.setCompoundDrawables(null, null,
					getDrawable(R.drawable.ic_search_price_desc),
					null);
		} else if (sortType == sort_type_price_asc) {
			txtPrice.setTextColor(context
					.getResources().getColor(
							R.color.redorange));
			txtPrice.setCompoundDrawables(null, null,
					getDrawable(R.drawable.ic_search_price_asc),
					null);
		} else if (sortType == sort_type_link) {
			txtLink.setTextColor(context
					.getResources().getColor(
							R.color.redorange));
		} else if (sortType == sort_type_sales) {
			txtSales.setTextColor(context
					.getResources().getColor(
							R.color.redorange));
			txtSales.setCompoundDrawables(null, null,
					getDrawable(R.drawable.arrow_press),
					null);
		}
	}
	
	private void clearState(){
		// 清空状态
		txtLink
				.setTextColor(context
						.getResources()
						.getColor(
								R.color.default_text_color));
		txtPrice
				.setTextColor(context
						.getResources()
						.getColor(
								R.color.default_text_color));
		txtSales
				.setTextColor(context
						.getResources()
						.getColor(
								R.color.default_text_color));
		txtSales
				.setCompoundDrawables(
						null,
						null,
						getDrawable(R.drawable.arrow_nor),
						null);
		txtPrice
				.setCompoundDrawables(
						null,
						null,
						getDrawable(R.drawable.ic_search_price),
						null);
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
	 * bounds equal to its intrinsic size.
	 */
	private Drawable getDrawable(int resid) {
		Drawable drawable = context
				.getResources()
				.getDrawable(resid);
		int height = context
				.getResources()
				.getDrawable(resid)
				.getIntrinsicHeight();
		int width = context
				.getResources()
				.getDrawable(resid)
				.getIntrinsicWidth();
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	public void requestData() {
		// The reset must come first because setState only touches the active option; without it, a
		// previously chosen option would stay highlighted.
		clearState();
		setState();

		// The message's what is the order thread id and its obj is the boxed sort type, for
		// example 2 for price descending.
		handler.obtainMessage(R.id.thread_type_order, sortType).sendToTarget();
	}
	@Override
	public void onClick(View v) {
		// This runs on every click, including clicks that change nothing.
		AsyncLoadImage.getInstance().isFirst(true);
		switch (v.getId()) {
		case R.id.txt_sales:
			// Clicking the option that is already active sends no request.
			if (sortType != sort_type_sales) {
				sortType = sort_type_sales;
				requestData();
			}
			break;
		case R.id.txt_link:
			if (sortType != sort_type_link) {
				sortType = sort_type_link;
				requestData();
			}
			break;
		case R.id.txt_search_price:
			// Price cycles through its directions: from any non-price sort the first click gives
			// descending, and later clicks alternate ascending, descending, ascending. Every price
			// click sends a request, even one that lands back on a direction seen before.
			if (sortType == sort_type_price_asc) {
				sortType = sort_type_price_desc;
			} else if (sortType == sort_type_price_desc) {
				sortType = sort_type_price_asc;
			} else {
				sortType = sort_type_price_desc;
			}
			requestData();
			break;
		}
	}

}
