/*
 * Fills a grid of CategoryItem cells, each a square image with an optional caption. The grid spans
 * three quarters of the screen width, with three columns. The square size is computed once in the
 * constructor and applied to the image when a cell is first inflated. Later binds only load the
 * image at that size, set the caption and attach a click listener. setData swaps the list and
 * refreshes, while setList only swaps it.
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

public class ThreeCategoryAdapter extends SGBaseAdapter
{
	private Context mContext;
	private List<CategoryItem> items;
	private int width;
	private LinearLayout.LayoutParams params;
	/**
	 * When true, captions are hidden.
	 */
	private boolean isHidenName;


	public ThreeCategoryAdapter(Context context, List<CategoryItem> items, boolean isHidenName)
	{
		mContext = context;
		this.items = items;
		// Three columns across three quarters of the screen, less 16 dp: at 1080 px and density 3,
		// (810 - 48) / 3 = 254 px.
		width =(int) ((context.getResources().getDisplayMetrics().widthPixels * 3 / 4.0 - context.getResources().getDisplayMetrics().density * 16f) / 3);
		this.isHidenName = isHidenName;
	}
	/**
	 * Leaves isHidenName false, so captions are shown.
	 */
	public ThreeCategoryAdapter(Context context, List<CategoryItem> items)
	{
		mContext = context;
		this.items = items;
		width =(int) ((context.getResources().getDisplayMetrics().widthPixels * 3 / 4.0 - context.getResources().getDisplayMetrics().density * 16f) / 3);
	}

	@Override
	public int getCount()
	{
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

			// The size is set only when a cell is first inflated; recycled cells already carry it.
			// The params field holds the last inflated cell's params.
			params= (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.iv.setLayoutParams(params);

			holder.txt = (TextView) convertView.findViewById(R.id.txt_desc_category);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is requested at the cell size to match the square view.
		holder.iv.LoadImage(categoryItem.getImage(),width,width);
		holder.txt.setText(categoryItem.getName());
		if(isHidenName)
		{
			holder.txt.setVisibility(View.GONE);
		}
		else
		{
			holder.txt.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new ItemOnClickListener(mContext, categoryItem));

		return convertView;
	}

	@Override
	public void setList(Object list)
	{
		items = (List<CategoryItem>)list;
	}

	private static class ViewHolder
	{
		SGImageView iv;
		TextView txt;
	}
}
