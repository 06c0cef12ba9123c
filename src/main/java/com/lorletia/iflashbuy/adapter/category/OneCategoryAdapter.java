/*
 * Adapter for a list of category names in which one row is highlighted. getView inflates or
 * recycles a row holding one TextView and gives new rows one eleventh of the screen height. It
 * styles the row at selectItem differently from the rest, and setItem moves that highlight.
 */
package com.lorletia.iflashbuy.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class OneCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryItem> list;

	/**
	 * Defaults to 0, so the first row is highlighted until setItem is called.
	 */
	private int selectItem;


	public OneCategoryAdapter(Context context, List<CategoryItem> list) {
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
		CategoryItem item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_one_category_item, null);
			holder = new ViewHolder();
			holder.txt_one_category = (TextView) convertView.findViewById(R.id.txt_one_category);
			// 屏幕竖向分为11份
			int height = (int) (context.getResources().getDisplayMetrics().heightPixels / 11.0);
			// Example: a 1920-pixel screen gives 1920 / 11 = 174.5, truncated to 174; only newly
			// inflated rows get these params, and recycled rows keep theirs.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			convertView.setTag(holder);
			convertView.setLayoutParams(params);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches below restyle the row because a recycled view may still carry another
		// row's highlight.
		holder.txt_one_category.setText(item.getName());
		//更改分类样式
		if(selectItem == position){
			convertView.setBackgroundResource(R.drawable.bg_category_hover);
			holder.txt_one_category.setTextColor(context.getResources().getColor(R.color.app_red));
		}else{
			convertView.setBackgroundResource(R.drawable.bg_category);
			holder.txt_one_category.setTextColor(context.getResources().getColor(R.color.default_text_color));
		}

		return convertView;
	}

	/**
	 * Only stores the index without notifying the list, so rows restyle when they are next drawn.
	 */
	public void setItem(int position){
		this.selectItem = position;
	}

	class ViewHolder {
		TextView txt_one_category;
	}
}
