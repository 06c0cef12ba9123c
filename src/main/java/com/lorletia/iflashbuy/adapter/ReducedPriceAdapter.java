/*
 * Binds Items to reduced-price rows with an image, a message line and two price labels, the first
 * of them struck through. The three-argument constructor supplies a fixed image size. The
 * one-argument constructor leaves params null, so images keep the layout's own size. setList takes
 * a List of Item and must be called before the view reads the count or any row. Rows are reused
 * through a holder kept as the row's tag.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ReducedPriceAdapter extends ListAdapter {
	private List<Item> list;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params = null;

	public ReducedPriceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	public ReducedPriceAdapter(Context context,int width,int height) {
		inflater = LayoutInflater.from(context);
		params = new LinearLayout.LayoutParams(width,height);
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; any other position goes straight to list.get.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);

		HomeViewHolder holder;
		if (convertView == null) {
			holder = new HomeViewHolder();
			convertView = inflater.inflate(R.layout.list_item_reduced_price, parent,
					false);
			holder.image = (SGImageView) convertView
					.findViewById(R.id.imgv_item_image);
			holder.txtMsg = (TextView) convertView.findViewById(R.id.txt_msg);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txtReducedPrice = (TextView) convertView.findViewById(R.id.txt_reduced_price);
			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}
		
		// Images are resized only when the sizing constructor was used.
		if (params != null) {
			holder.image.setLayoutParams(params);
		}

		// Both branches first show nopic; with a non-empty URL, the URL is also tagged and
		// LoadImage is started.
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.image.setImageResource(R.drawable.nopic);
			holder.image.setTag(item.getImageUrl());
			holder.image.LoadImage();
		} else {
			holder.image.setImageResource(R.drawable.nopic);
		}
			
		if ((position%2)==0) {
			holder.txtMsg.setText(item.getName()+"  fdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdfdddddddddddddd");
		}else{
			holder.txtMsg.setText(item.getName());
		}
		holder.txtPrice.setText("￥120");
		// setFlags replaces all other paint flags with strike-through, so anti-aliasing is set
		// again on the next line.
		holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
	    holder.txtPrice.getPaint().setAntiAlias(true);
	    holder.txtReducedPrice.setText("￥110");
		return convertView;
	}

	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}

	protected class HomeViewHolder {
		public SGImageView image;
		public TextView txtMsg;
		public TextView txtPrice;
		public TextView txtReducedPrice;
	}
}
