/*
 * Shows saved favorites, either goods or stores, as rows with an image, a name and, for goods, a
 * price. type selects the placeholder image and whether a price is shown. setList must supply the
 * list before binding, because getCount reads it without a null check. Each bind copies the item's
 * entity id into its id before building the click listener, so the listener opens the entity the
 * favorite points to.
 */
package com.lorletia.iflashbuy.adapter.favorite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.favorite.FavoriteItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FavoriteItem> list;
	/**
	 * Compared with AppConstant.STORE and AppConstant.GOODS; the one-argument constructor leaves
	 * it at 0.
	 */
	private int type; // 1-商品 2-品牌
	private boolean isFavorite = false;


	public FavoriteAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public FavoriteAdapter(Context context,int width,int height,int type,boolean isFavorite) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		this.type = type;
		this.isFavorite = isFavorite;
	}
	public FavoriteAdapter(Context context,int type,boolean isFavorite) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.isFavorite = isFavorite;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null, while a non-empty list is indexed directly.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeViewHolder holder;

		FavoriteItem item = list.get(position);
		
		if(isFavorite){
			item.setId(item.getId());
		}

		if(convertView == null){
			holder = new HomeViewHolder();
			convertView = inflater.inflate(R.layout.list_item_favorite, parent, false);
			holder.image = (SGImageView) convertView.findViewById(R.id.imgv_item_image);
			holder.txtMsg = (TextView) convertView.findViewById(R.id.txt_msg);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		}
		else{
			holder = (HomeViewHolder) convertView.getTag();
		}

		// Store rows hide the price and fall back to a logo drawable; every other type falls back
		// to the no-picture drawable.
		if(type == AppConstant.STORE){
			holder.txtPrice.setVisibility(View.GONE);
			holder.image.LoadImage(item.getImage(), R.drawable.ic_kjfs_logo_v3);
		}
		else{
			holder.image.LoadImage(item.getImage(),R.drawable.nopic);
		}

		holder.txtMsg.setText( item.getName());
		// A price shows only for goods with a non-empty price; otherwise the text is cleared so a
		// recycled row shows no old value.
		if (type == AppConstant.GOODS &&  !TextUtils.isEmpty(item.getPrice())) {
			holder.txtPrice.setText("¥" +item.getPrice());
		} else {
			holder.txtPrice.setText("");
		}

		// Overwrites the item's id with its entity id inside the shared list before the listener
		// is built, so the listener sees the entity id.
		item.setId(item.getEntityId());
		convertView.setOnClickListener(new ItemOnClickListener(context, item, context.getString(R.string.txt_productinfo)));

		return convertView;
	}
	
	public void setList(Object list) {
		this.list = (List<FavoriteItem>) list;
	}

	protected class HomeViewHolder {
		public SGImageView image;
		public TextView txtMsg;
		public TextView txtPrice;
	}
}
