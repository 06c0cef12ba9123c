/*
 * Shows history items as a grid of square thumbnails with a check mark. Selected items are tracked
 * in selectMap, keyed by position with the item id as value. Each Item carries its own select
 * flag; setAll and setSelect push a global choice into every item and into the map through
 * applyAll. getView keeps the map in step for each row it binds. setList clears the map and then
 * applies select-all to the new list.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private RelativeLayout.LayoutParams params = null;
	private boolean isSelect = false;
	private boolean isAll = false;
	/**
	 * The map keys are list positions, so they only make sense for the list currently set.
	 */
	private HashMap<Integer,String> selectMap = new HashMap<Integer,String>();
    public HistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		
		int offset = context.getResources().getDimensionPixelSize(R.dimen.dimen_2);
		// Three columns with four gaps: for a 1080 px screen and dimen_2 = 4 px, (1080 - 16) / 3.0
		// = 354.67, so each side is 354 px.
		int width = (int) ((context.getResources().getDisplayMetrics().widthPixels - offset*4) / 3.0);
		 params=new RelativeLayout.LayoutParams(width, width); 
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of indexing.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		// Cleared before the swap so positions from the old list do not remain.
		selectMap.clear();
		this.list = (ArrayList<Item>) list;
		applyAll();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder();

			// The view is inflated with no root, so the logo's size is set by hand on every bind.
			convertView = inflater.inflate(R.layout.list_item_history,
					null);

			holder.logo = (SGImageView) convertView
					.findViewById(R.id.imgv_history_logo);
			holder.checked = (ImageView) convertView
					.findViewById(R.id.imgv_history_check);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		holder.logo
				.setLayoutParams(params);
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.logo.setImageResource(R.drawable.nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// In select-all mode, isSelect wins and is written back onto each item. Otherwise the
		// item's own flag decides. Select-all is also applied to every item when it is set.
		if(isAll){
			if(isSelect){
				selectMap.put(position, item.getId());
				item.setSelect(true);
				holder.checked.setVisibility(View.VISIBLE);
			}else{
				selectMap.remove(position);
				holder.checked.setVisibility(View.GONE);
				item.setSelect(false);
			}
		}else{
			if(item.isSelect()){
				selectMap.put(position, item.getId());
				holder.checked.setVisibility(View.VISIBLE);
			}else{
				selectMap.remove(position);
				holder.checked.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Both setters call applyAll, so calling them in either order gives the same result once isAll
	 * is true.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		applyAll();
	}
	
	public void setAll(boolean isAll) {
		this.isAll = isAll;
		applyAll();
	}

	/**
	 * Does nothing unless isAll is set and a list exists; with three items and isSelect true, the
	 * map becomes {0: id0, 1: id1, 2: id2}, and setSelect(false) removes all three.
	 */
	private void applyAll() {
		if (!isAll || list == null) return;
		for (int i = 0; i < list.size(); i++) {
			Item item = list.get(i);
			item.setSelect(isSelect);
			if (isSelect) selectMap.put(i, item.getId()); else selectMap.remove(i);
		}
	}
	
	/**
	 * Returns the live map, which later binds, setters and setList keep changing.
	 */
	public HashMap<Integer,String> getSelectMap() {
		return selectMap;
	}


	protected class ProductViewHolder {
		public ImageView checked;
		public SGImageView logo;
	}

}
