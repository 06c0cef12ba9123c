/*
 * Feeds a row of product images. Each is an SGImageView from the home advert layout, resized to
 * the width and height given to the constructor and loaded with the advert image options.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.entity.product.ProductImage;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ProductImageAdapter extends DataAdapter {
	private List<ProductImage> images;
	private LayoutInflater inflater;
	/**
	 * Kept as a field but reassigned on each getView, so it holds only the holder of the last
	 * bound row.
	 */
	private ProductImageViewHolder holder;
	private LinearLayout.LayoutParams itemLayoutParams = null;

	public ProductImageAdapter(Context context, int width, int height) {
		inflater = LayoutInflater.from(context);
		itemLayoutParams = new LinearLayout.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns null only for an empty list; otherwise it reads pos directly.
		return images.size() > 0? images.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductImage image = images.get(position);
		View view;

		if (convertView == null) {
			holder = new ProductImageViewHolder();
			// Inflating against parent with attachToRoot false lets the layout's root params
			// resolve without adding the view to parent.
			view = inflater.inflate(R.layout.list_item_home_advert,
					parent, false);
			holder.imageView = (SGImageView) view.findViewById(R.id.imgv_adv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProductImageViewHolder) view.getTag();
		}

		// The constructor always sets these params, so every image is resized, overriding the
		// layout's own size.
		if (itemLayoutParams != null) {
			holder.imageView.setLayoutParams(itemLayoutParams);
		}

		holder.imageView.LoadImage(image.getUrl(), ImageOptions.advertOptions(),
				ImageOptions.loadingOptions());
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		images = (List<ProductImage>) data;
	}

	protected class ProductImageViewHolder {
		public SGImageView imageView;
	}
}
