/*
 * Feeds a product list or grid of ProductItem entries. twoColumn, fixed at construction, picks
 * both the row layout at inflation and the branch taken on each bind. Each bind fills the name
 * (parsed as HTML), price, image, support count and fee tags, and attaches an
 * ItemViewClickListener carrying sourceTag. Two-column rows get a square image sized once in the
 * constructor; one-column rows show a struck-through original price when one exists. setList
 * replaces the products without notifying observers.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.component.product.ProductFeeComponent;
import com.lorletia.iflashbuy.component.product.ProductComponent;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * XBoss产品列表：twoColumn 为 true 时两列网格（list_item_product_two），否则单列（list_item_product_one）。
 */
public class XBossProductListAdapter extends SGBaseAdapter {
	private Activity activity;
	/**
	 * Has no setter, so the layout chosen at inflation and the branch taken in getView always
	 * agree.
	 */
	private boolean twoColumn;
	private String sourceTag;
	private List<ProductItem> products;
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams imageLayoutParams;

	public XBossProductListAdapter(Activity activity, boolean twoColumn, String sourceTag) {
		this.activity = activity;
		this.twoColumn = twoColumn;
		this.sourceTag = sourceTag;
		this.inflater = LayoutInflater.from(activity);

		// 两列时图片为正方形：屏幕宽减去三个间距后平分
		int spacing = activity.getResources().getDimensionPixelSize(R.dimen.listview_spacing);
		// For example, a screen 720 px wide with 16 px spacing gives (720 - 48) / 2 = 336 px per
		// side.
		int imageSize = (int) ((activity.getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2.0);
		imageLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		// Compared with getCount, so a null list or a position past the end returns null instead
		// of throwing.
		return position < getCount() ? products.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		products = (List<ProductItem>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductItem productItem = products.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (twoColumn) {
				// Inflated without a parent, so layout parameters on the XML root are ignored.
				convertView = inflater.inflate(R.layout.list_item_product_two, null);
			} else {
				convertView = inflater.inflate(R.layout.list_item_product_one, null);
			}
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.txt_price);
			holder.imageView = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			holder.feeTagLayout = (LinearLayout) convertView.findViewById(R.id.llyt_fee);
			holder.originalPriceView = (TextView) convertView.findViewById(R.id.txt_mprice);
			holder.supportNumView = (TextView) convertView.findViewById(R.id.txt_supportNum);
			// Set once per inflated row, since the paint stays with the view when it is recycled.
			holder.priceView.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(Html.fromHtml(productItem.getName()));
		holder.priceView.setText("￥" + productItem.getPrice());

		if (twoColumn) {
			holder.imageView.setLayoutParams(imageLayoutParams);
			holder.originalPriceView.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(productItem.getMprice())) {
			holder.originalPriceView.setVisibility(View.VISIBLE);
			holder.originalPriceView.setText("￥" + productItem.getMprice());
			// setFlags replaces every paint flag, which drops anti-aliasing, so the next line
			// turns it back on.
			holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.originalPriceView.getPaint().setAntiAlias(true);
		} else {
			holder.originalPriceView.setVisibility(View.GONE);
		}

		holder.imageView.LoadImage(productItem.getImage());
		ProductComponent.setSupportNum(productItem.getSupportNum(), holder.supportNumView);
		ProductFeeComponent.getFeeViews(activity, holder.feeTagLayout, productItem.getFeetag());

		// Replaced on every bind so a recycled row opens the product it now shows.
		convertView.setOnClickListener(new ItemViewClickListener(activity, productItem, sourceTag));
		return convertView;
	}

	protected class ViewHolder {
		private SGImageView imageView;
		private TextView nameView;
		private TextView priceView;
		private LinearLayout feeTagLayout;
		private TextView originalPriceView;
		private TextView supportNumView;
	}
}
