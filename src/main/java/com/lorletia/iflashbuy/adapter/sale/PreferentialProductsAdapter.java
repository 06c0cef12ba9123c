/*
 * Binds a list of Item records to rows of discounted products. Each row shows a picture, new
 * badge, name, a struck-through price and up to two temporary prices, with an icon beside the
 * second. setList must supply the list before the adapter is queried. getView reuses a row's
 * ProductViewHolder from its tag, so each optional view is shown or hidden explicitly on every
 * bind. Row taps go to ItemOnClickListener with the constructor's name.
 */
package com.lorletia.iflashbuy.adapter.sale;

import android.content.Context;
import android.graphics.Paint;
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

public class PreferentialProductsAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private Context context;
	private String name;

	public PreferentialProductsAdapter(Context context,String name) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.name = name;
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
					R.layout.list_item_preferential_product, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.imgvNew = (ImageView) convertView
					.findViewById(R.id.imgv_new);
			holder.imgvWen = (ImageView) convertView
					.findViewById(R.id.imgv_preferential_wen);
			holder.txtPrice1 = (TextView) convertView
					.findViewById(R.id.txt_preferential_price1);
			holder.txtPrice2 = (TextView) convertView
					.findViewById(R.id.txt_preferential_price2);
			holder.txtSgprice = (TextView) convertView
					.findViewById(R.id.txt_preferential_sgprice);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		// The placeholder is set before the URL is tagged and loaded, so a recycled row drops the
		// previous picture; with no URL the no-picture drawable stays.
		if (!TextUtils.isEmpty(item.getImageUrl())) {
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
		
		holder.txtName.setText(item.getName());
		// getPrice is always shown struck through; setFlags replaces all paint flags, so
		// anti-aliasing is re-enabled after it.
		holder.txtSgprice.setText("￥" + item.getPrice());
		holder.txtSgprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtSgprice.getPaint().setAntiAlias(true);// 抗锯齿
		// Three cases: tempPprice1 "99" with tempPprice2 "199" shows ￥99, 199 and the icon; "99"
		// with an empty tempPprice2 shows ￥99 alone; an empty tempPprice1 shows 暂无报价 (no quote
		// yet) and hides the second price and icon whatever tempPprice2 holds.
		if(!TextUtils.isEmpty(item.getTempPprice1())){
			holder.txtPrice1.setText("￥"+item.getTempPprice1());
			if(!TextUtils.isEmpty(item.getTempPprice2())){
				holder.txtPrice2.setVisibility(View.VISIBLE);
				holder.imgvWen.setVisibility(View.VISIBLE);
				// Unlike the first price, the second is shown without a ￥ prefix.
				holder.txtPrice2.setText(item.getTempPprice2());
			}else{
				holder.txtPrice2.setVisibility(View.GONE);
				holder.imgvWen.setVisibility(View.GONE);
			}
		}else{
			holder.txtPrice1.setText("暂无报价");
			holder.txtPrice2.setVisibility(View.GONE);
			holder.imgvWen.setVisibility(View.GONE);
		}
		convertView
				.setOnClickListener(new ItemOnClickListener(context, item,name));
		
		return convertView;
	}

	protected class ProductViewHolder {
		public SGImageView logo;
		public TextView txtName,txtSgprice,txtPrice1,txtPrice2;
		public ImageView imgvNew,imgvWen;
	}

}
