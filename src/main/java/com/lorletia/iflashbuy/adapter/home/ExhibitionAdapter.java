/*
 * Binds a list of exhibition items to rows that each show a logo image, a name and an optional
 * slogan, and open the item through ExhibitionItemClickListener when tapped. The caller passes the
 * list in through setItems. That must happen before the adapter is shown, because getCount and
 * getView read the list directly. The three-argument constructor fixes the logo size, and getView
 * reapplies that size on every bind; the one-argument constructor keeps the layout's own size.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.BaseListAdapter;
import com.lorletia.iflashbuy.action.ExhibitionItemClickListener;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ExhibitionAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	
	private List<ExhibitionItem> items;
	/**
	 * Stays null unless the sized constructor is used; while null, getView leaves the logo at its
	 * inflated size.
	 */
	private LinearLayout.LayoutParams itemLayoutParams = null;
	private Context context;
	
	public ExhibitionAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public ExhibitionAdapter(Context context, int width, int height){
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		itemLayoutParams = new LinearLayout.LayoutParams(width, height);
	}

	public int getCount() {
		return items.size();
	}
	
	public int getItemViewType(int position){
		return super.getItemViewType(position);
	}

	public Object getItem(int position) {
		// An empty list yields null for any position; otherwise position must lie between 0 and
		// size minus 1.
		return items.size() > 0 ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ExhibitionItem item = items.get(position);		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_home_exhibition, parent, false);
			holder.logo = (SGImageView)convertView.findViewById(R.id.imgv_logo);
			holder.name = (TextView)convertView.findViewById(R.id.txt_name);
			holder.slogan = (TextView)convertView.findViewById(R.id.txt_slogan);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(itemLayoutParams != null){
			holder.logo.setLayoutParams(itemLayoutParams);
		}
		
		holder.logo.LoadImage(item.getImage());		
		holder.name.setText(item.getName());
		
		// Visibility is set in both branches because a recycled row keeps the previous item's
		// state. INVISIBLE keeps the slogan's space, so the row layout does not shift.
		if(!TextUtils.isEmpty(item.getSlogan())){
			holder.slogan.setVisibility(View.VISIBLE);
			holder.slogan.setText(item.getSlogan());
		}else{
			holder.slogan.setVisibility(View.INVISIBLE);
		}
		
		convertView.setOnClickListener(new ExhibitionItemClickListener(context, item));
		
		return convertView;
	}
	
	protected class ViewHolder {
		public SGImageView logo;
		public TextView name;
		public TextView slogan;
	}

	@Override
	public void setItems(Object items) {
		this.items = (List<ExhibitionItem>)items;
	}
}
