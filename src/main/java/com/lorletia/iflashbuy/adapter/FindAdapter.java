/*
 * Binds items to rows showing an image and a name, with the row layout picked by itemType: 0 uses
 * list_item_find and 1 uses list_item_originality. The four-argument constructor fixes the image
 * size and also sizes the name text box, which is applied only for type 0. Rows are recycled
 * through a holder kept in the view tag, and tapping a row opens its item through
 * ItemOnClickListener.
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

import java.util.List;

@SuppressWarnings("deprecation")
public class FindAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private LinearLayout.LayoutParams params = null;
	private LinearLayout.LayoutParams txtParams = null;
	private Context context;
	private int itemType = 0;

	public FindAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public FindAdapter(Context context, int width,int height,int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		params = new LinearLayout.LayoutParams(width,
				height);
		// Integer math: a width of 300 gives 300/5 = 60, then 60*2 = 120 px of text height.
		txtParams = new LinearLayout.LayoutParams(width,
				width/5*2);
		itemType = type;

	}

	@Override
	public int getCount() {
		// setList must be called before the adapter is used, since list is unset until then.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise indexes the list directly.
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
			// Only types 0 and 1 map to a layout; any other type leaves res at 0.
			int res = 0;
			// The layout is chosen only when a row is inflated; itemType is fixed per adapter, so
			// reused rows always have the right layout.
			switch (itemType) {
			case 0:
				res = R.layout.list_item_find;
				break;
			case 1:
				res = R.layout.list_item_originality;
				break;
			}
			convertView = inflater.inflate(res,
					parent, false);

			holder.image = (SGImageView) convertView
					.findViewById(R.id.iv_item_image);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.tv_item_msg);
			convertView.setTag(holder);

		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		if (params != null) {
			holder.image.setLayoutParams(params);
		}
		

		 // Applied on every bind when set. txtParams is only set by the four-argument constructor.
		 if(itemType == 0 && txtParams != null)
			 holder.txtName.setLayoutParams(txtParams);
		
		// No placeholder image is set before LoadImage in this adapter.
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			
			
			holder.image.setTag(item.getImageUrl());
			holder.image.LoadImage();
		
		} else {
			holder.image.setImageResource(R.drawable.nopic);
		}
		holder.txtName.setText(item.getName());

		// convertView has been inflated or reused by this point, so the whole row gets the click
		// listener.
		if(convertView!=null)
		convertView.setOnClickListener(new ItemOnClickListener(context, item));
		else
			holder.image.setOnClickListener(new ItemOnClickListener(context, item));
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}


	
	protected class HomeViewHolder {
		public SGImageView image;
		public TextView txtName;

	}

}
