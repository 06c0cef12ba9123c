/*
 * Turns a list of ProductItem objects into product rows showing a thumbnail, a new badge, the
 * name, two prices and a support count. getView fills a recycled row from the product at that
 * position, hands the count to ProductComponent.setSupportNum and attaches an
 * ItemViewClickListener carrying the product and the constructor's sourceTag.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.component.product.ProductComponent;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ShenmaProductAdapter extends DataAdapter {
	private Context context;
	private List<ProductItem> products;
	private LayoutInflater inflater;
	private String sourceTag;

	public ShenmaProductAdapter(Context context, String sourceTag) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.sourceTag = sourceTag;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int pos) {
		// Positions at or past the end give null.
		return pos < products.size() ? products.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		products = (List<ProductItem>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductItem product = products.get(position);
		final View view;
		final ShenmaProductViewHolder holder;

		if (convertView == null) {
			holder = new ShenmaProductViewHolder();
			// With a null root, the layout's root layout attributes are not applied; the list
			// supplies default params when it adds the row.
			view = inflater.inflate(R.layout.list_item_product_shenma, null);

			holder.nameView = (TextView) view.findViewById(R.id.txt_name);
			holder.imageView = (SGImageView) view.findViewById(R.id.imgv_logo);
			holder.newBadge = (ImageView) view.findViewById(R.id.imgv_new);
			holder.originalPriceView = (TextView) view
					.findViewById(R.id.txt_pprice);
			holder.priceView = (TextView) view.findViewById(R.id.txt_price);
			holder.supportNumView = (TextView) view.findViewById(R.id.txt_supportNum);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShenmaProductViewHolder) view.getTag();
		}

		holder.imageView.LoadImage(product.getImage(), ImageOptions.thumbnailOptions(),
				ImageOptions.loadingOptions());
		// A new flag of Y, case ignored, shows the badge; anything else hides it with GONE so a
		// reused row loses a stale badge.
		if (product.getNewFlag().equalsIgnoreCase("Y")) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}
		holder.nameView.setText(product.getName());
		holder.priceView.setText("￥" + product.getPrice());
		// setFlags replaces all of the paint's flags, so the getPrice text is drawn struck through
		// and anti-aliasing is then switched back on.
		holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.priceView.getPaint().setAntiAlias(true);

		// An empty or null pprice shows a fixed placeholder label instead of a bare yen sign.
		if (!TextUtils.isEmpty(product.getPprice())) {
			holder.originalPriceView.setText("￥" + product.getPprice());
		} else {
			holder.originalPriceView.setText("暂无报价");
		}

		// Formatting of the count is left to ProductComponent, which writes into the view it is
		// given.
		ProductComponent.setSupportNum(product.getSupportNum(), holder.supportNumView);
		
		view.setOnClickListener(new ItemViewClickListener(context, product,
				sourceTag));
		return view;
	}

	protected class ShenmaProductViewHolder {
		public SGImageView imageView;
		public ImageView newBadge;
		public TextView nameView;
		public TextView priceView;
		public TextView originalPriceView;
		public TextView supportNumView;
	}
}
