/*
 * Binds Item records to product tiles that show a name rendered from HTML, a price, and a square
 * image whose side is half the screen width minus padding. The constructor computes the layout
 * params once, and each bind applies them to the row's image. An SGImageView loads the picture
 * from a URL placed in its tag, with a placeholder shown in the meantime. Each bound row gets a
 * click listener that carries its own Item.
 */
package com.lorletia.iflashbuy.adapter.cut;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 产品列表ListAdapter
 * 
 */
public class ProductListCutAdapter extends ListAdapter {

	private List<Item> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One square size object is shared by the image of every row.
	 */
	private LinearLayout.LayoutParams params = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ProductListCutAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.dimen_4);
		// Side length is (screen width - 2 x padding) / 2. For example, a 1080 px width with 8 px
		// padding gives (1080 - 16) / 2.0 = 532, so each image is 532 x 532.
		int width = (int) ((context.getResources().getDisplayMetrics().widthPixels - padding * 2) / 2.0);
		params = new LinearLayout.LayoutParams(width, width); // 设置图片长，宽
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < list.size() ? list.get(position) : null;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.lorletia.iflashbuy.base.adapter.ListAdapter#setList(java.lang.
	 * Object)
	 */
	@Override
	public void setList(Object list) {
		// The list must be set before getCount is called. The cast checks only for an ArrayList,
		// not the element type.
		this.list = (ArrayList<Item>) list;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		ProductViewHolder holder = null;
		if (convertView == null) {
			holder = new ProductViewHolder();
			// With a null root, the layout_* attributes on the layout's root element are not
			// applied to the inflated row.
			convertView = inflater.inflate(R.layout.list_item_product_cut, null);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.logo = (SGImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.pricename = (TextView) convertView.findViewById(R.id.txt_pricename); 
			convertView.setTag(holder);
		}
		else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(item.getName())) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(Html.fromHtml(item.getName()));
		}
		else {
			holder.name.setVisibility(View.GONE);
		}
		holder.price.setText("￥" + item.getPrice());
		// The size is applied again on each bind, so every image keeps the shared square size.
		holder.logo.setLayoutParams(params);
		if (!TextUtils.isEmpty(item.getImageUrl())) {
			// The placeholder covers a recycled row's previous picture while the new one loads,
			// and the URL goes into the tag before LoadImage is called.
			holder.logo.setImageResource(R.drawable.loading_nopic);
			holder.logo.setTag(item.getImageUrl());
			holder.logo.LoadImage();
		}
		else {
			holder.logo.setImageResource(R.drawable.nopic);
		}
		// The op code is set on the Item before the Item is handed to the listener, so the
		// listener sees it.
		item.setClientOp("101");
		// A new listener on each bind ties a recycled row to its current Item rather than to an
		// earlier one.
		convertView.setOnClickListener(new ItemOnClickListener(context, item));
		return convertView;
	}

	/**
	 * VIEW控件持有类
	 * 
	 */
	protected class ProductViewHolder {
		public SGImageView logo;
		public TextView name;
		public TextView pricename;
		public TextView price;
	}
}
