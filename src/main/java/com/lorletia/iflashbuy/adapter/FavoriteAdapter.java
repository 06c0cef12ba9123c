/*
 * Renders items as rows with an image, a name, a struck-through original price, a current price
 * and a strip of fee tags. The five-argument constructor sets type and isFavorite; getView reads
 * both on every bind. When isFavorite is true, each item's id is overwritten with its entity id
 * before binding, so the item passed to the click listener carries the entity id. Type 2 swaps the
 * no-image placeholder, hides both prices and sets clientOp "100" on the item. These writes change
 * the Item objects inside the list given to setList.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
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

import java.util.List;

public class FavoriteAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private Context context;
	private boolean isFavorite = false;
	private int type = 0;

	public FavoriteAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * width and height only build a local LayoutParams here; rows keep the layout's own image
	 * size.
	 */
	public FavoriteAdapter(Context context, int width,int height,int type,boolean isFavorite) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		this.type = type;
		this.isFavorite = isFavorite;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		// Rewrites the list's own item on each bind; repeating it gives the same result.
		if (isFavorite)
			item.setId(item.getEntityId());
		HomeViewHolder holder;
		if (convertView == null) {
			holder = new HomeViewHolder();

			convertView = inflater.inflate(R.layout.list_item_favorite,
					parent, false);
			holder.image = (SGImageView) convertView
					.findViewById(R.id.imgv_item_image);
			holder.txtMsg = (TextView) convertView.findViewById(R.id.txt_msg);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.txtReducedPrice = (TextView) convertView
					.findViewById(R.id.txt_reduced_price);
			holder.llytFree = (LinearLayout) convertView.findViewById(R.id.llytfree);

			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}
		// The frame background is set on every bind, whether or not a URL exists.
		holder.image.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
		if (!TextUtils.isEmpty(item.getImageUrl())) {

			holder.image.setImageResource(R.drawable.loading_nopic);
			holder.image.setTag(item.getImageUrl());
			holder.image.LoadImage();

		} else {
			// With no URL, loading is switched off and the bitmap cleared before the placeholder
			// is set; type 2 shows ic_kjfs_logo instead of nopic.
			holder.image.setLoad(false);
			holder.image.setImageBitmap(null);
			if(type==2)
				holder.image.setImageResource(R.drawable.ic_kjfs_logo);
			else
				holder.image.setImageResource(R.drawable.nopic);
		}
		holder.txtMsg.setText(item.getName());
		// setFlags replaces all paint flags, so anti-aliasing is turned back on after the
		// strike-through is set. An empty original price hides the view, so a reused row never
		// shows the previous item's price.
		if(!TextUtils.isEmpty(item.getMprice())){
			holder.txtPrice.setVisibility(View.VISIBLE);
			holder.txtPrice.setText("￥" + item.getMprice());
			holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.txtPrice.getPaint().setAntiAlias(true);
		}else{
			holder.txtPrice.setVisibility(View.GONE);
		}
	
		// An empty current price gives blank text instead of a lone currency sign.
		if(!TextUtils.isEmpty(item.getPrice()))
		holder.txtReducedPrice.setText("￥" + item.getPrice());
		else
		holder.txtReducedPrice.setText("");
		//免运费标签
		if(item.getFees()!=null && item.getFees().length > 0){
			// Old tags are removed first so a reused row does not add to its previous ones; for
			// example, two fees give two TextViews, each with a 10 px right margin.
			holder.llytFree.setVisibility(View.VISIBLE);
			holder.llytFree.removeAllViews();
			for(int i=0;i<item.getFees().length;i++){
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 10, 0);
				// The tag is inflated without a parent, so its layout params are set by hand
				// below.
				TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.sg_fee_textview, null);
				tv.setText(item.getFees()[i]);
				tv.setLayoutParams(param);
				holder.llytFree.addView(tv);
			}
		}else{
			holder.llytFree.removeAllViews();
			holder.llytFree.setVisibility(View.GONE);
		}
		
		// Runs after the prices are bound, so type 2 hides them even when values exist.
		if(type == 2){
			holder.txtPrice.setVisibility(View.GONE);
			holder.txtReducedPrice.setVisibility(View.GONE);
			item.setClientOp("100");
		}
			
		// The listener also gets the title_favorit string along with the item.
		convertView
				.setOnClickListener(new ItemOnClickListener(context, item,context.getString(R.string.title_favorit)));

		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}

	protected class HomeViewHolder {
		public SGImageView image;
		public TextView txtMsg;
		public TextView txtPrice;
		public TextView txtReducedPrice;
		public LinearLayout llytFree;

	}

}
