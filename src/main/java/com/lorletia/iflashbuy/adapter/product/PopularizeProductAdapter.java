/*
 * Builds promotion rows for a list of ProductItem objects: a thumbnail, an optional new badge, the
 * name, price and commission, and a share button. bindData supplies an ArrayList that getView
 * reads by position. Each bound row gets fresh listeners: one opens a share built by ShareUtil for
 * that product, and one on the whole row navigates with the product and the sourceTag given to the
 * constructor.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.component.share.ShareUtil;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class PopularizeProductAdapter extends DataAdapter {
	private Context context;
	private List<ProductItem> products;
	private LayoutInflater inflater;
	/**
	 * Passed unchanged to every row's ItemViewClickListener.
	 */
	private String sourceTag;

	public PopularizeProductAdapter(Context context, String sourceTag) {
		this.inflater = LayoutInflater.from(context);
		this.sourceTag = sourceTag;
		this.context = context;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos < products.size() ? products.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		// The cast is to ArrayList, so any other List implementation makes this throw
		// ClassCastException.
		products = (ArrayList<ProductItem>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductItem product = products.get(position);
		final View view;
		final PopularizeProductViewHolder holder;

		if (convertView == null) {
			holder = new PopularizeProductViewHolder();
			view = this.inflater.inflate(R.layout.list_item_product_popularize,
					null);

			holder.nameView = (TextView) view.findViewById(R.id.txt_name);
			holder.logoView = (SGImageView) view.findViewById(R.id.imgv_logo);
			holder.newBadge = (ImageView) view.findViewById(R.id.imgv_new);
			holder.commissionView = (TextView) view
					.findViewById(R.id.txt_commission);
			holder.priceView = (TextView) view.findViewById(R.id.txt_price);
			holder.shareButton = (Button) view.findViewById(R.id.btn_popularize);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PopularizeProductViewHolder) view.getTag();
		}

		holder.logoView.LoadImage(product.getImage());
		// The badge is shown for a new flag of Y in either case and set to GONE otherwise, which
		// also clears it on recycled rows.
		if (product.getNewFlag().equalsIgnoreCase("Y")) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}

		// A flag of N, in any case, gets the first label; every other value gets the second.
		if (product.getFlag().equalsIgnoreCase("N")) {
			holder.shareButton.setText("推广");
		} else {
			holder.shareButton.setText("继续推广");
		}

		holder.nameView.setText(product.getName());
		// The price line shows getPprice prefixed by the full-width yen sign.
		holder.priceView.setText("￥" + product.getPprice());
		// Html.fromHtml is needed so the font tag colors only the amount and leaves the prefix in
		// the view's own color.
		holder.commissionView.setText(Html.fromHtml("佣金:<font color='#d4162f'>￥"
				+ product.getCommision() + "</font>"));
		// A new listener on each bind replaces the one from the row's previous position, so a
		// click always shares the product now shown.
		holder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.share(context, ShareUtil.shareShanlb(context, product));
			}
		});

		view.setOnClickListener(new ItemViewClickListener(context,
				product, sourceTag));
		return view;
	}

	protected class PopularizeProductViewHolder {
		public SGImageView logoView;
		public ImageView newBadge;
		public TextView nameView;
		public TextView priceView;
		public TextView commissionView;
		public Button shareButton;
	}
}
