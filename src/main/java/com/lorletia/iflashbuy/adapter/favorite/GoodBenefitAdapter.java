/*
 * Binds a list of Item entries to rows with a fixed-size image and a name. The image size comes
 * from the constructor. It is used both for one shared RelativeLayout params object, applied to
 * each newly inflated image, and for the size the image is loaded at. A null list reads as empty
 * in getCount and getItem. setList only swaps the reference, and each row gets a click listener
 * for its item.
 */
package com.lorletia.iflashbuy.adapter.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class GoodBenefitAdapter extends SGBaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<Item> list;
	private int width;
	private int height;
	/**
	 * One params instance built in the constructor and applied to every inflated image, so all
	 * images share one size.
	 */
	private RelativeLayout.LayoutParams params=null;

	public GoodBenefitAdapter(Context context, int width, int height) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
		params = new RelativeLayout.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null instead of throwing.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeViewHolder holder;

		Item item = list.get(position);
		
		if(convertView == null){
			holder = new HomeViewHolder();
			convertView = inflater.inflate(R.layout.list_item_good_benefit, parent, false);
			holder.image = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			// Applied only on first inflation; recycled rows already have the shared params.
			holder.image.setLayoutParams(params);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		}else{
			holder = (HomeViewHolder) convertView.getTag();
		}

		// Loads the image at the same width and height given to the constructor.
		holder.image.LoadImage1(item.getImage(),width,height);
		holder.name.setText(item.getName());

		convertView.setOnClickListener(new ItemOnClickListener(context, item));

		return convertView;
	}
	
	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}

	protected class HomeViewHolder {
		private TextView name;
		private SGImageView image;
	}
}
