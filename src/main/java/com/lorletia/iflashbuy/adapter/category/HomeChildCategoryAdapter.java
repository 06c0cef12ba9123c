/*
 * Fills a grid of CategoryItem cells, each a square image with a caption that is hidden in big
 * mode. The cell size is computed once in the constructor from screen width and density, and every
 * bind applies it to the image and loads the image at that size. setData swaps the list and
 * refreshes, while setList only swaps it. Every cell opens its category through a new
 * ItemOnClickListener.
 */
package com.lorletia.iflashbuy.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class HomeChildCategoryAdapter extends SGBaseAdapter
{
	private Context mContext;
	/**
	 * When true, the caption under each image is hidden.
	 */
	private Boolean isBig;
	private List<CategoryItem> items;
	private int width;
	private LinearLayout.LayoutParams params;

	public HomeChildCategoryAdapter(Context context, List<CategoryItem> items, boolean isBig)
	{
		mContext = context;
		this.items = items;
		this.isBig = isBig;

		mContext.getResources().getDimensionPixelSize(R.dimen.dim10);
		float density = mContext.getResources().getDisplayMetrics().density;
		// Four cells per row after an 18 dp margin, less 6 dp: at 1080 px and density 3, (1080 -
		// 54) / 4 = 256, then 256 - 18 = 238 px.
		width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - (density * 18.0f)) / 4.0f);
		width -= (density * 6.0f);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items == null ? null : items.get(position);
	}

	/**
	 * Replaces the list and asks the view to redraw, unlike setList.
	 */
	public void setData(List<CategoryItem> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		CategoryItem categoryItem = items.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_three_category_item, null, false);
			holder.iv = (SGImageView) convertView.findViewById(R.id.iv_image_category);
			holder.txt = (TextView) convertView.findViewById(R.id.txt_desc_category);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The image's existing LinearLayout params are resized in place on every bind, so recycled
		// cells are always square at the computed width.
		params  = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
		params.width = width;
		params.height = width;
		if(params!=null){
			holder.iv.setLayoutParams(params);
			holder.iv.LoadImage(categoryItem.getImage(),width,width);
		}else{
			holder.iv.LoadImage(categoryItem.getImage());
		}


		holder.txt.setText(categoryItem.getName());
		if (isBig)
		{
			holder.txt.setVisibility(View.GONE);
		}
		else
		{
			holder.txt.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on every bind, so a recycled cell always opens its current
		// item.
		convertView.setOnClickListener(new ItemOnClickListener(mContext, categoryItem));

		return convertView;
	}

	@Override
	public void setList(Object list)
	{
		items = (List<CategoryItem>) list;
	}

	private static class ViewHolder
	{
		SGImageView iv;
		TextView txt;
	}
}
