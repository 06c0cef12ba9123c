/*
 * Binds a list of Item records to rows of promotable products. Each row shows a picture, name,
 * price, an optional struck-through price, a new badge, commission and a promote button. setList
 * must supply the list before getCount or getView runs. getView reuses a row's ProductViewHolder
 * from its tag, so every conditional view is set in both branches. The button sends the item to
 * IntentUtils.go2Share, while a tap elsewhere on the row goes to ItemOnClickListener with the
 * constructor's name.
 */
package com.lorletia.iflashbuy.adapter.sale;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可推广产品适配器
 * 
 */
public class PopularizeProductsAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;
	private Context context;
	/**
	 * Passed unchanged to each row's ItemOnClickListener.
	 */
	private String name;

	public PopularizeProductsAdapter(Context context, String name) {
		inflater = LayoutInflater.from(context);
		this.name = name;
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
					R.layout.list_item_popularize_product, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			holder.imgvNew = (ImageView) convertView
					.findViewById(R.id.imgv_new);
			holder.txtCommission = (TextView) convertView
					.findViewById(R.id.txt_popularize_commission);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_popularize_price);
			holder.txtSgprice = (TextView) convertView
					.findViewById(R.id.txt_popularize_sgprice);
			holder.btnPopularize = (Button) convertView
					.findViewById(R.id.btn_popularize);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(item.getImageUrl())) {
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		} else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// Whether the struck-through line appears depends on getMprice being non-empty, but the
		// text it shows comes from getPrice.
		if (!TextUtils.isEmpty(item.getMprice())) {
			holder.txtSgprice.setVisibility(View.VISIBLE);
			holder.txtSgprice.setText("￥" + item.getPrice());
			// setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to
			// be turned back on after it.
			holder.txtSgprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.txtSgprice.getPaint().setAntiAlias(true);
		} else {
			holder.txtSgprice.setVisibility(View.GONE);
		}
		// newFlag "Y" in any case shows the badge; any other value hides it, so a recycled row
		// never keeps a stale badge.
		if (item.getNewFlag().equalsIgnoreCase("Y")) {
			holder.imgvNew.setVisibility(View.VISIBLE);
		} else {
			holder.imgvNew.setVisibility(View.GONE);
		}
		// Only flag "N" (any case) gives 推广 (promote); every other value, including "Y", gives
		// 继续推广 (continue promoting).
		if (item.getFlag().equalsIgnoreCase("N")) {
			holder.btnPopularize.setText("推广");
		} else {
			holder.btnPopularize.setText("继续推广");
		}
		holder.txtName.setText(item.getName());
		holder.txtPrice.setText("￥" + item.getPprice());
		// The commission amount is wrapped in a red font tag and rendered by fromHtml, e.g.
		// 佣金:￥3.5 with ￥3.5 in red.
		holder.txtCommission.setText(Html.fromHtml("佣金:"
				+ "<font color='red'>￥" + item.getCommision() + "</font>"));

		holder.btnPopularize
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The share type and type are set on the list's own Item before go2Share,
						// and the button acts the same whatever text the flag gave it.
						item.setShareType(5);
						item.setType("2");
						IntentUtils.go2Share(context, item);
					}
				});

		convertView
				.setOnClickListener(new ItemOnClickListener(context, item,name));

		return convertView;
	}

	protected class ProductViewHolder {
		public SGImageView logo;
		public TextView txtName, txtPrice, txtSgprice, txtCommission;
		public ImageView imgvNew;
		public Button btnPopularize;
	}

}
