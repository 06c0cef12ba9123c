/*
 * Binds product-group Items to rows in one of two layouts, chosen by the isTop flag of the
 * four-argument constructor. Top rows show an image, a description and the name, while the other
 * rows show the name in white. An optional fixed size from that constructor is applied to the top
 * row's image or to the lower row's name view. Selection highlighting is driven from outside
 * through setSelectedPosition and setIsSelected. setList must be called before the view reads the
 * count or any row.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.util.Log;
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

public class ProductGroupAdapter extends ListAdapter {
	private List<Item> list;
	private  Context context;
	private LayoutInflater inflater;
	/**
	 * Stays null when the one-argument constructor is used, and then no row view is resized.
	 */
	private LinearLayout.LayoutParams params = null;
	private boolean isTop;
	private int selectedPosition;
	private boolean isSelected = false;
	String TAG = "ProductGroupAdapter"; 
	/**
	 * Leaves isTop false, so every row uses the second-level layout.
	 */
	public ProductGroupAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public ProductGroupAdapter(Context context,int size,int contentHeight,boolean isTop) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// size becomes the width and contentHeight the height, both in pixels.
		params = new LinearLayout.LayoutParams(size,contentHeight);
		this.isTop = isTop;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; any other position goes straight to list.get.
		return list.size()>0 ? list.get(position) : null;
	}
	
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		Log.d(TAG, "position = "+selectedPosition);
	}
	
	public void setIsSelected(boolean isSelected){
		this.isSelected = isSelected;		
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

			// The layout and the holder fields filled depend on isTop at inflate time. Only
			// top-level rows set image and txtProductTypeDiscript, so those stay null in
			// second-level holders, and the binding below touches them only when isTop is true.
			if (isTop) {
				convertView = inflater.inflate(R.layout.list_item_product_group_level1, parent,
						false);
				holder.image = (SGImageView) convertView
						.findViewById(R.id.imgv_item_image);
				holder.txtProductTypeDiscript = (TextView) convertView
						.findViewById(R.id.txt_group_discript);
			} else {
				
				convertView = inflater.inflate(R.layout.list_item_product_group_level2, parent,
						false);
				
			}
			holder.txtProductTypeName = (TextView) convertView
					.findViewById(R.id.txt_group_name);
			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}
		
		if (params != null && isTop) {
			holder.image.setLayoutParams(params);
		}
		
		if (isTop) {
			// A null or empty URL shows the nopic drawable. Otherwise the URL is set as the image
			// view's tag before LoadImage is called.
			if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
				holder.image.setTag(item.getImageUrl());
				holder.image.LoadImage();
			} else {
				holder.image.setImageResource(R.drawable.nopic);
			}
			holder.txtProductTypeDiscript.setText(item.getDesc());
		}else{			
			// Second-level rows get the fixed size, when one was given, and white name text.
			if (params != null) {
				holder.txtProductTypeName.setLayoutParams(params);
			}
			holder.txtProductTypeName.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		holder.txtProductTypeName.setText(item.getName());
		// The row whose id equals the id of the item at selectedPosition gets the selected
		// background; for example, selectedPosition 2 highlights any row sharing item 2's id, and
		// the others get the normal background. While isSelected is false neither background is
		// set, so a recycled row keeps the one it had. selectedPosition defaults to 0 and is read
		// through list.get on every bind.
		if (list.get(selectedPosition).getId().equals(item.getId()) && isSelected ) {
			convertView.setBackgroundResource(R.drawable.item_level2_select_element);	
			Log.d(TAG, "set select");
		}else{
			if (isSelected) {
				convertView.setBackgroundResource(R.drawable.item_level2_element);
				Log.d(TAG, "set nor");				
			}
		}
		return convertView;
	}

	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}

	protected class HomeViewHolder {
		public SGImageView image;
		public TextView txtProductTypeName;
		public TextView txtProductTypeDiscript;
	}
}
