/*
 * Shows Items as two-column tiles with a name, a price, an optional struck-through market price
 * and a square image sized to half the screen width. The type string from the constructor controls
 * the name: type "10" hides it. Every bind resets the visibility of the name and market price, so
 * recycled rows carry no state over. Each row gets a fresh ItemOnClickListener for its current
 * item. setList expects an ArrayList of Item and must come before any count or row request.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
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

public class ProductListTwoAdapter extends ListAdapter {
	private Context context;
	private List<Item> list;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params = null;
	private String type = "";
	private String name = "";
	public ProductListTwoAdapter(Context context,String type,String name) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.name = name;
		int spacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_4);
		// Same sizing as the one-column list. For example, 1080 px with an 8 px dimen_4 gives
		// (1080 - 16) / 2.0 = 532.0, so tiles are 532 px square.
		double size = (context.getResources().getDisplayMetrics().widthPixels - (spacing*2))/2.0;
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
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.logo = (SGImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.mprice = (TextView) convertView.findViewById(R.id.txt_mprice);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		
		// The name is shown, parsed as HTML, only when it is non-empty and type is not "10".
		// TextUtils.isEmpty treats null and "" alike. type must be non-null, since equals is
		// called on it for every non-empty name.
		if(!TextUtils.isEmpty(item.getName())){
			if(type.equals("10")){
				holder.name.setVisibility(View.GONE);
			}else{
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(Html.fromHtml(item.getName()));
			}			
		}else{
			holder.name.setVisibility(View.GONE);
		}
		
		holder.price.setText("￥" + item.getPrice());
		// setFlags replaces the paint's other flags with strike-through, so anti-aliasing is set
		// again right after.
		if(!TextUtils.isEmpty(item.getMprice())){
			holder.mprice.setVisibility(View.VISIBLE);
			holder.mprice.setText("￥" + item.getMprice());
			holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.mprice.getPaint().setAntiAlias(true);
		}else{
			holder.mprice.setVisibility(View.GONE);
		}
		// The square size is applied on every bind, so recycled rows get it as well.
		holder.logo.setLayoutParams(params);
		// With a URL, the loading placeholder shows until LoadImage runs with the URL as tag;
		// otherwise nopic stays.
		if (!TextUtils.isEmpty(item.getImageUrl())){
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// A new listener is attached on every bind, so the click carries the item currently shown.
		convertView.setOnClickListener(new ItemOnClickListener(context, item,name));
		return convertView;
	}

	protected class ProductViewHolder {
		public TextView name;
		public TextView price;
		public TextView mprice;
		public SGImageView logo;
	}
}
