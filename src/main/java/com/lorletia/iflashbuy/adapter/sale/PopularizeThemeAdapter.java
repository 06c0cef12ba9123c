/*
 * Binds a list of Item records to promotable-topic rows made of a picture, a new badge and a
 * commission line. setList must be called first, since getCount and getView read the stored list.
 * getView reuses a row's ProductViewHolder from its tag and resets the picture and badge on every
 * bind. Row taps go to ItemOnClickListener built without a name argument.
 */
package com.lorletia.iflashbuy.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可推广专题适配器
 * 
 */
public class PopularizeThemeAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private Context context;

	public PopularizeThemeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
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

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (ArrayList<Item>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		final Item item = list.get(position);
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_popularize_theme, null);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			holder.imgvNew = (ImageView) convertView
					.findViewById(R.id.imgv_new);
			holder.txtCommission = (TextView) convertView
					.findViewById(R.id.txt_popularize_commission);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(item.getImageUrl())) {
			// Load type 2 is set before the placeholder, tag and LoadImage call, and only when
			// there is a URL to load.
			holder.logo.setLoadType(2);
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		if (item.getNewFlag().equalsIgnoreCase("Y")) {
			holder.imgvNew.setVisibility(View.VISIBLE);
		} else {
			holder.imgvNew.setVisibility(View.GONE);
		}
		// The text is the popularize_commission_desc string, then the commission value, then the
		// popularize_commission_yuan string, as plain text with no HTML colouring.
		StringBuffer sb = new StringBuffer(
				context.getString(R.string.popularize_commission_desc));
		sb.append(item.getCommision());
		sb.append(context.getString(R.string.popularize_commission_yuan));
		holder.txtCommission.setText(sb.toString());
		// Each bind attaches a fresh listener so the row refers to the item now at this position.
		convertView.setOnClickListener(new ItemOnClickListener(context, item));

		return convertView;
	}

	protected class ProductViewHolder {
		public SGImageView logo;
		public ImageView imgvNew;
		public TextView txtCommission;
	}

}
