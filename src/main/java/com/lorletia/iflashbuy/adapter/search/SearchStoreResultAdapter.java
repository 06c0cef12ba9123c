/*
 * Feeds a list of SearchResultItem stores. Each row loads the store logo and name, embeds a
 * three-column GridView of that store's products through SearchStoreProductsAdapter, and opens the
 * store on click via ItemOnClickListener. setList replaces the stores without notifying observers,
 * and a null list gives zero rows.
 */
package com.lorletia.iflashbuy.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.search.SearchResultItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺搜索结果：每行显示店铺 logo 和名称，下面是该店铺商品的三列网格（SearchStoreProductsAdapter）。
 * 点击店铺行打开店铺。
 */
public class SearchStoreResultAdapter extends SGBaseAdapter {
	private Context context;
	private List<SearchResultItem> list;

	public SearchStoreResultAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<SearchResultItem>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultItem item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters on the XML root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_store_result_item, null);
			holder.logoView = (SGImageView) convertView.findViewById(R.id.iv_image_store);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.productsView = (GridView) convertView.findViewById(R.id.gvw_product);
			// Three columns, set once per inflated row and kept through recycling.
			holder.productsView.setNumColumns(3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.logoView.LoadImage(item.getImage());
		holder.nameView.setText(item.getName());

		List<ProductItem> products = item.getProducts();
		// A null or empty product list hides the grid instead of showing an empty block.
		if (products != null && products.size() > 0) {
			holder.productsView.setVisibility(View.VISIBLE);
			holder.productsView.setAdapter(new SearchStoreProductsAdapter(context, products));
		} else {
			holder.productsView.setVisibility(View.GONE);
			// An adapter over an empty list still replaces the one a recycled row held, so the
			// hidden grid does not keep the previous store's products.
			holder.productsView.setAdapter(new SearchStoreProductsAdapter(context, new ArrayList<ProductItem>()));
		}

		// Replaced on every bind so a recycled row opens the store it now shows.
		convertView.setOnClickListener(new ItemOnClickListener(context, item));
		return convertView;
	}

	private static class ViewHolder {
		SGImageView logoView;
		TextView nameView;
		GridView productsView;
	}
}
