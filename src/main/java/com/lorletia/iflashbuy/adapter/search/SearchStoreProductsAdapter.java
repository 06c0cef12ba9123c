/*
 * Shows a store's products as square image tiles with a price, and every tile opens its product
 * through ItemOnClickListener. Unlike the SGBaseAdapter subclasses, it takes its list in the
 * constructor, and setList calls notifyDataSetChanged by itself. The tile size is recomputed from
 * the screen width on every bind.
 */
package com.lorletia.iflashbuy.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class SearchStoreProductsAdapter extends BaseAdapter {

	private Context context;
	private List<ProductItem> list;

	public SearchStoreProductsAdapter(Context context, List<ProductItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductItem item = list.get(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_store_product_item, null);
			mHolder = new ViewHolder();
			convertView.setTag(mHolder);
			mHolder.ivLogo = (SGImageView) convertView.findViewById(R.id.iv_logo);
			mHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The image's existing params are cast to RelativeLayout.LayoutParams, so the layout must
		// keep iv_logo inside a RelativeLayout or this throws. The tile is a third of the screen
		// width less 52 dp; for example, 1080 px at density 3 gives (1080 - 156) / 3 = 308, so
		// each tile is 308 by 308.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.ivLogo.getLayoutParams();
		float width = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 52;
		params.height = params.width = (int) (width / 3.0);
		mHolder.ivLogo.setLayoutParams(params);
		mHolder.ivLogo.LoadImage(item.getImage());
		// The displayed price is the market price (getMprice), with the R.string.app_yuan text in
		// front of it.
		mHolder.tvPrice.setText(context.getString(R.string.app_yuan) + item.getMprice());
		// Set again on every bind so that a recycled tile opens its current product.
		convertView.setOnClickListener(new ItemOnClickListener(context, item));
		return convertView;
	}

	/**
	 * Swaps in the new list and redraws at once; callers do not need to notify separately.
	 */
	public void setList(List<ProductItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		SGImageView ivLogo;
		TextView tvPrice;
	}

}
