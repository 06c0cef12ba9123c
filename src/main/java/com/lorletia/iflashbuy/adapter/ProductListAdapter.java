/*
 * Binds product Items to rows in one of two layouts picked by isSwitch. The switched layout is an
 * image tile sized to half the screen width, with fee and real markers; the other layout shows the
 * name and a row of fee labels. Both show the price, an optional struck-through market price and
 * the product image. Each row gets an ItemOnClickListener built from the context, the item and the
 * name given to the constructor. setList expects an ArrayList of Item and must come before any
 * count or row request.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends ListAdapter {
	private Context context;
	private List<Item> list;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params = null;
	private String name = "";
	private boolean isSwitch;
	public ProductListAdapter(Context context, boolean isSwitch, String name) {
		inflater = LayoutInflater.from(context);
		this.name = name;
		this.context = context;
		this.isSwitch = isSwitch;
		int spacing = context.getResources().getDimensionPixelSize(
				R.dimen.dimen_4);
		// The tile side is half the screen width after two spacings. For example, 1080 px with an
		// 8 px dimen_4 gives (1080 - 16) / 2.0 = 532.0, cast to 532 px for both width and height.
		double size = (context.getResources().getDisplayMetrics().widthPixels - (spacing * 2)) / 2.0;
		params = new LinearLayout.LayoutParams((int) size, (int) size);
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

			if (isSwitch) {
				convertView = inflater.inflate(R.layout.list_item_product_default, null);
				
			}else{
				convertView = inflater.inflate(R.layout.list_item_product_one, null);
			}

			// findViewById gives null for any id the inflated layout lacks, and the null checks on
			// imgvFee and imgvReal below allow for that.
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			holder.imgvFee = (ImageView)convertView.findViewById(R.id.imgv_fee);
			holder.llytFee = (LinearLayout)convertView.findViewById(R.id.llyt_fee);
			holder.mprice = (TextView) convertView.findViewById(R.id.txt_mprice);
			holder.imgvReal = (ImageView)convertView.findViewById(R.id.imgv_real);
			
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		// The name is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.name.setText(Html.fromHtml(item.getName()));
		holder.price.setText("￥" + item.getPrice());
		// The market price is shown only when it is non-null and non-empty. setFlags replaces all
		// other paint flags with strike-through, so anti-aliasing is switched back on right after.
		if (item.getMprice() != null && !"".equals(item.getMprice())) {
			holder.mprice.setVisibility(View.VISIBLE);
			holder.mprice.setText("￥" + item.getMprice());
			holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.mprice.getPaint().setAntiAlias(true);
		}else {
			holder.mprice.setVisibility(View.GONE);
		}
		
		if (!isSwitch) {
			holder.name.setVisibility(View.VISIBLE);
			 if ((item.getFees()!=null)&&(item.getFees().length>0)) {
				holder.llytFee.setVisibility(View.VISIBLE);
				// Clears a recycled row's fee labels before adding this item's, so labels do not
				// pile up across binds. Each fee gets its own inflated text view with a 10 px
				// right margin.
				holder.llytFee.removeAllViews();
				int len = item.getFees().length;
				for (int i = 0; i < len ; i ++ ) {
					// This local params hides the tile-size field only inside the loop.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 10, 0);
					TextView txtFee = (TextView) LayoutInflater.from(context).inflate(R.layout.sg_fee_textview,
							null);
					txtFee.setText(item.getFees()[i]);
					txtFee.setLayoutParams(params);
					holder.llytFee.addView(txtFee);
				}
				
			}else { 
				// Items with no fees also clear the old labels, because the row may be recycled
				// from an item that had them.
				holder.llytFee.removeAllViews();
				holder.llytFee.setVisibility(View.GONE);
				
				 
			}
		} else {	
			holder.name.setVisibility(View.GONE);
			// Only the switched layout resizes the logo to the square tile size.
			holder.logo.setLayoutParams(params);
			
			if (holder.imgvFee != null) {
				if ((item.getFees() != null)&&(item.getFees().length>0)) {
					holder.imgvFee.setVisibility(View.VISIBLE);
				} else {
					holder.imgvFee.setVisibility(View.GONE);
				}
			}
			
			if (holder.imgvReal != null) {
				if( (item.getRealUrl() != null)&&!"".equals(item.getRealUrl())) {
					holder.imgvReal.setVisibility(View.VISIBLE);
				} else {
					holder.imgvReal.setVisibility(View.GONE);
				}
			}
		}
		// With a URL, the loading placeholder is shown and the URL tagged before LoadImage;
		// without one, nopic is shown.
		if (item.getImageUrl() != null && !"".equals(item.getImageUrl())) {
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// A new listener is attached on every bind, so a click carries the item now bound, not the
		// one the row was first built for.
		convertView.setOnClickListener(new ItemOnClickListener(context, item,name));
		return convertView;
	}

	protected class ProductViewHolder {
		public TextView name;
		public TextView price;
		public TextView mprice;
		public SGImageView logo;
		public ImageView imgvFee;
		public LinearLayout llytFee;
		public ImageView imgvReal;
	}
}
