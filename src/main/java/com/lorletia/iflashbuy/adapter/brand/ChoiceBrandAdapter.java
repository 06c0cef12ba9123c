/*
 * Binds a list of ProductItem rows to item views showing name, price, a square logo and fee tags.
 * Depending on its flags, a row can also show a struck-through market price and get a click
 * listener. setList stores the list that getCount, getItem and getView all read, so a list must be
 * set before the adapter is bound. Each row view is inflated once and its child views are cached
 * in a ViewHolder on the view's tag. Recycled rows reuse that holder, so only the data and logo
 * size are applied again.
 */
package com.lorletia.iflashbuy.adapter.brand;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.component.product.ProductFeeComponent;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceBrandAdapter extends SGBaseAdapter
{
	private Activity activity;
	private List<ProductItem> list;
	private LayoutInflater inflater;
	/**
	 * When true the market price is always hidden; when false it shows only if the item has one.
	 * Defaults to true and can be changed through setIsTwo.
	 */
	private boolean isTwo = true;
	private String name;
	/**
	 * Decides whether getView attaches an ItemOnClickListener; the three-argument constructor
	 * leaves it true.
	 */
	private boolean isListener = true;

	public ChoiceBrandAdapter(Activity activity, boolean isTwo, String name)
	{
		inflater = LayoutInflater.from(activity);
		this.name = name;
		this.activity = activity;
		this.isTwo = isTwo;

	}
	public ChoiceBrandAdapter(Activity activity, boolean isTwo, String name,boolean isListener)
	{
		inflater = LayoutInflater.from(activity);
		this.name = name;
		this.activity = activity;
		this.isTwo = isTwo;
		this.isListener = isListener;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int pos)
	{
		// Positions past the end give null instead of throwing.
		return pos < list.size() ? list.get(pos) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public void setList(Object list)
	{
		// Unchecked cast: the argument must be an ArrayList of ProductItem, and no refresh is
		// requested here.
		this.list = (ArrayList<ProductItem>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		ProductItem productItem = list.get(position);
		if(convertView == null)
		{
			holder = new ViewHolder();
			if(isTwo)
			{
				convertView = inflater.inflate(R.layout.list_item_choice_brand, null);
			}
			else
			{
				convertView = inflater.inflate(R.layout.list_item_choice_brand, null);
			}
			holder.name = ((TextView)convertView.findViewById(R.id.txt_name));
			holder.price = ((TextView)convertView.findViewById(R.id.txt_price));
			holder.logo = (SGImageView)convertView.findViewById(R.id.imgv_logo);
			holder.llytFee = (LinearLayout)convertView.findViewById(R.id.llyt_fee);
			holder.mprice = (TextView)convertView.findViewById(R.id.txt_mprice);
			// Bold is set only when the row is first inflated; recycled rows keep it.
			holder.price.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		// The name is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.name.setText(Html.fromHtml(productItem.getName()));
		holder.price.setText("¥" + productItem.getPprice());

		if(isTwo)
		{
			holder.mprice.setVisibility(View.GONE);
		}
		else
		{
			// Null and empty market prices both hide the field, so recycled rows never keep an old
			// value.
			if(productItem.getMprice()!=null && !"".equals(productItem.getMprice())){
				holder.mprice.setVisibility(View.VISIBLE);
				holder.mprice.setText("¥" + productItem.getMprice());
				// setFlags replaces every paint flag with strike-through, which is why
				// anti-aliasing is turned back on right after.
				holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mprice.getPaint().setAntiAlias(true);
			}else{
				holder.mprice.setVisibility(View.GONE);
			}
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int size = (activity.getResources().getDisplayMetrics().widthPixels);
		// The logo is a square half the screen wide: a 1080 px screen gives 540 x 540, and new
		// params are built on every bind.
		layoutParams.width = size/2;
		layoutParams.height = layoutParams.width;
		holder.logo.setLayoutParams(layoutParams);
		holder.logo.LoadImage(productItem.getImage());
		ProductFeeComponent.getFeeViews(activity, holder.llytFee, productItem.getFeetag());

		// The listener carries the bound item and the name given to the constructor.
		if(isListener){
			convertView.setOnClickListener(new ItemOnClickListener(activity, productItem, name));	
		}
		return convertView;
	}
	protected class ViewHolder
	{
		private TextView name;
		private TextView price;
		private TextView mprice;
		private LinearLayout llytFee;
		private SGImageView logo;
	}
	public void setIsTwo(boolean isTwo)
	{
		this.isTwo = isTwo;
	}
}
