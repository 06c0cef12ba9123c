/*
 * Shows Items as image-only square tiles, three across the screen width. It uses the two-column
 * layout but hides the name and the price block on every bind. Each row shows a loading
 * placeholder and calls LoadImage with the image URL as tag, or shows nopic when the URL is null
 * or empty. Each row also gets a fresh ItemOnClickListener for its current item and the adapter's
 * name. setList expects an ArrayList of Item and must precede any count or row request.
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

import java.util.ArrayList;
import java.util.List;

public class ProductListThreeAdapter extends ListAdapter {
	private Context context;
	private List<Item> list;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params = null;
	private String name = "";
	public ProductListThreeAdapter(Context context, String name) {
		this.context = context;
		this.name = name;
		inflater = LayoutInflater.from(context);
		int spacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_4);
		// Three spacings come off the screen width before dividing. For example, 1080 px with an 8
		// px dimen_4 gives (1080 - 24) / 3.0 = 352.0, so tiles are 352 by 352 px.
		double size = (context.getResources().getDisplayMetrics().widthPixels - (spacing*3))/3.0;
		params = new LinearLayout.LayoutParams((int)size,(int)size);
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
	public void setList(Object list) {
		this.list = (ArrayList<Item>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = list.get(position);
		ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.list_item_product_two,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.linear_prices = (LinearLayout) convertView.findViewById(R.id.linear_prices);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Name and prices are hidden on each bind, not only at inflate, so every row, new or
		// recycled, stays image-only.
		holder.name.setVisibility(View.GONE);
		holder.linear_prices.setVisibility(View.GONE);
		holder.logo.setLayoutParams(params);
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// A fresh listener per bind keeps a recycled row's click tied to the item it now shows.
		convertView.setOnClickListener(new ItemOnClickListener(context, item,name));
		return convertView;
	}

	protected class ProductViewHolder {
		public TextView name;
		public SGImageView logo;
		public LinearLayout linear_prices;
	}
}
