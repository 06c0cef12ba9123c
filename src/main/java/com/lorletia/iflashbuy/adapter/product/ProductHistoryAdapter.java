/*
 * Shows recently viewed ProductItem objects as rows with a fixed-size thumbnail and a name, and
 * each row opens its product through ItemViewClickListener. bindData both stores the list and
 * calls notifyDataSetChanged, so callers need no separate refresh.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ProductHistoryAdapter extends DataAdapter {
	private List<ProductItem> products;
	/**
	 * Built once from the constructor's width and height and applied to every thumbnail.
	 */
	private FrameLayout.LayoutParams itemLayoutParams = null;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ProductItem currentItem;

	public ProductHistoryAdapter(Context context, int imageWidth, int imageHeight) {
		super();
		this.context = context;
		itemLayoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		// No range check: a position outside the list throws IndexOutOfBoundsException.
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentItem = products.get(position);
		ProductHistoryViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_product_history, null);
			holder = new ProductHistoryViewHolder();
			convertView.setTag(holder);
			holder.imageView = (SGImageView) convertView
					.findViewById(R.id.iv_product);
			holder.descView = (TextView) convertView
					.findViewById(R.id.txt_desc);
		} else {
			holder = (ProductHistoryViewHolder) convertView.getTag();
		}

		if (itemLayoutParams != null) {
			holder.imageView.setLayoutParams(itemLayoutParams);
		}
		holder.imageView.LoadImage(currentItem.getImage(), ImageOptions.thumbnailOptions(),
				ImageOptions.loadingOptions());

		holder.descView.setText(currentItem.getName());
		// currentItem is read when the listener is built, so each listener keeps its own row's
		// product after the field moves on.
		convertView.setOnClickListener(new ItemViewClickListener(context,
				currentItem));
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		products = (List<ProductItem>) data;
		// Tells any attached list view to re-read the count and rebind its visible rows.
		notifyDataSetChanged();
	}

	static class ProductHistoryViewHolder {
		SGImageView imageView;
		TextView descView;
	}
}
