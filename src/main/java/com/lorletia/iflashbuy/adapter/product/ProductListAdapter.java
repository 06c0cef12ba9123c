/*
 * Shows a list of ProductItem rows in a one- or two-column layout. The list arrives through
 * bindData, setList or updateListView, and only updateListView refreshes the view itself. getView
 * reuses rows through a view holder, so it sets every field it touches in both branches of each
 * choice. The square image size is worked out once in the constructor from the screen width.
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

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.component.product.ProductFeeComponent;
import com.lorletia.iflashbuy.component.product.ProductComponent;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends DataAdapter {
	private Activity activity;
	private boolean twoColumn = true;
	private List<ProductItem> products;
	private LayoutInflater inflater;
	/**
	 * Square size shared by every two-column image, so it is computed once per adapter rather than
	 * per row.
	 */
	private RelativeLayout.LayoutParams imageLayoutParams = null;
	private String sourceTag;
	private boolean clickable = true;

	public ProductListAdapter(Activity activity, boolean twoColumn,
			String sourceTag) {
		this.inflater = LayoutInflater.from(activity);
		this.sourceTag = sourceTag;
		this.activity = activity;
		this.twoColumn = twoColumn;

		int spacing = activity.getResources().getDimensionPixelSize(
				R.dimen.listview_spacing);
		// Takes three spacings off the screen width and halves the rest; with a 1080-pixel width
		// and 12-pixel spacing, (1080 - 36) / 2.0 gives 522 pixels per side.
		int imageSize = (int) ((activity.getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2.0);
		imageLayoutParams = new RelativeLayout.LayoutParams(imageSize,
				imageSize);
	}
	
	public ProductListAdapter(Activity activity, boolean twoColumn,
			String sourceTag, boolean clickable) {
		this.inflater = LayoutInflater.from(activity);
		this.sourceTag = sourceTag;
		this.activity = activity;
		this.twoColumn = twoColumn;

		int spacing = activity.getResources().getDimensionPixelSize(
				R.dimen.listview_spacing);
		int imageSize = (int) ((activity.getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2.0);
		imageLayoutParams = new RelativeLayout.LayoutParams(imageSize,
				imageSize);
		// When false, getView sets no click listener on the rows.
		this.clickable = clickable;
	}

	@Override
	public int getCount() {
		// Gives 0 while no list is bound, so getView, which reads products without a null check,
		// is not called before data arrives.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int pos) {
		// An index past the end returns null instead of throwing.
		return pos < products.size() ? products.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object data) {
		// The data must be an ArrayList of ProductItem, or the cast throws; the list is kept by
		// reference and nothing is refreshed here.
		products = (ArrayList<ProductItem>) data;
	}

	/**
	 * 设置商品列表，调用方随后自行 notifyDataSetChanged
	 */
	public void setList(Object list) {
		bindData(list);
	}

	/**
	 * 替换商品列表并刷新界面（排序、筛选清空列表时使用）
	 */
	public void updateListView(List<ProductItem> list) {
		products = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		final ProductItem productItem = products.get(postion);

		View view;
		ProductGridViewHolder holder = null;

		// A new row is inflated only when there is nothing to recycle; otherwise the holder stored
		// in the view's tag is reused.
		if (convertView == null) {
			holder = new ProductGridViewHolder();

			if (twoColumn) {
				view = inflater.inflate(R.layout.list_item_product_two, null);
			} else {
				view = inflater.inflate(R.layout.list_item_product_one, null);
			}

			holder.nameView = (TextView) view.findViewById(R.id.txt_name);
			holder.priceView = (TextView) view.findViewById(R.id.txt_price);
			holder.imageView = (SGImageView) view.findViewById(R.id.imgv_logo);
			holder.feeTagLayout = (LinearLayout) view
					.findViewById(R.id.llyt_fee);
			holder.originalPriceView = (TextView) view
					.findViewById(R.id.txt_mprice);
			holder.supportNumView = (TextView)view.findViewById(R.id.txt_supportNum);
			
			// Bold is set once at inflation, since the setting stays with the view when it is
			// recycled.
			holder.priceView.getPaint().setFakeBoldText(true);

			view.setTag(holder);
		} else {
			holder = (ProductGridViewHolder) convertView.getTag();
			view = convertView;
		}

		holder.nameView.setText(Html.fromHtml(productItem.getName()));
		holder.priceView.setText("￥" + productItem.getPrice());

		if (twoColumn) {
			holder.imageView.setLayoutParams(imageLayoutParams);

			// With a fee tag the name takes one line, otherwise exactly two; both branches set the
			// line mode because a recycled view keeps the previous row's setting.
			if (!TextUtils.isEmpty(productItem.getFeetag())) {
				holder.nameView.setSingleLine(true);
			} else {
				holder.nameView.setSingleLine(false);
				holder.nameView.setMaxLines(2);
				holder.nameView.setMinLines(2);
			}

			// Two-column rows never show the original price, so a recycled one-column row is
			// hidden here.
			holder.originalPriceView.setVisibility(View.GONE);
		} else {
			if (productItem.getMprice() != null
					&& !"".equals(productItem.getMprice())) {
				holder.originalPriceView.setVisibility(View.VISIBLE);
				holder.originalPriceView.setText("￥" + productItem.getMprice());
				// setFlags replaces every paint flag with strike-through, which also clears
				// anti-aliasing, so it is turned back on in the next step.
				holder.originalPriceView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.originalPriceView.getPaint().setAntiAlias(true);
			} else {
				holder.originalPriceView.setVisibility(View.GONE);
			}
		}

		holder.imageView.LoadImage(productItem.getImage());
		
		ProductComponent.setSupportNum(productItem.getSupportNum(), holder.supportNumView);
		ProductFeeComponent.getFeeViews(activity, holder.feeTagLayout,
				productItem.getFeetag());

		if (clickable) {
			view.setOnClickListener(new ItemViewClickListener(activity,
					productItem, sourceTag));
		}
		
		return view;
	}

	/**
	 * Read on every getView call, so rows inflated after a change use the new layout.
	 */
	public void setTwoColumn(boolean twoColumn) {
		this.twoColumn = twoColumn;
	}

	protected class ProductGridViewHolder {
		private SGImageView imageView;
		private TextView nameView;
		private TextView priceView;
		private LinearLayout feeTagLayout;
		private TextView originalPriceView;
		public TextView supportNumView;
	}
}
