/*
 * Binds a list of CutSort records to rows that show a rank icon, a user name, an original price
 * drawn with a strike-through, and a new price. The list arrives only through setList and must be
 * set before the list view asks for a count, because getCount reads it directly. getView reuses
 * rows through a HomeViewHolder stored as the row's tag, so child views are looked up only when a
 * row is first inflated.
 */
package com.lorletia.iflashbuy.adapter.cut;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.CutSort;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

public class CutSortsAdapter extends ListAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<CutSort> list = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CutSortsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Throws if setList has not been called yet, because the list field starts as null.
		return list.size();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; otherwise it returns the row's CutSort.
		return (list.size() > 0) ? list.get(position) : null;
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
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeViewHolder holder = null;
		CutSort sort = list.get(position);
		if (convertView == null) {
			holder = new HomeViewHolder();
			convertView = inflater.inflate(R.layout.list_item_cut_sorts, parent, false);
			holder.logo = (ImageView) convertView.findViewById(R.id.imgv_cutsort_logo);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_cutsort_name);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_cutsort_price);
			holder.txtCutPrice = (TextView) convertView.findViewById(R.id.txt_cutsort_cutprice);
			convertView.setTag(holder);
		}
		else {
			holder = (HomeViewHolder) convertView.getTag();
		}
		// Only the first five rows get a rank icon; later positions have the logo cleared.
		if (position == 0) {
			holder.logo.setImageResource(R.drawable.ic_cutsort_1);
		}
		else if (position == 1) {
			holder.logo.setImageResource(R.drawable.ic_cutsort_2);
		}
		else if (position == 2) {
			holder.logo.setImageResource(R.drawable.ic_cutsort_3);
		}
		else if (position == 3) {
			holder.logo.setImageResource(R.drawable.ic_cutsort_4);
		}
		else if (position == 4) {
			holder.logo.setImageResource(R.drawable.ic_cutsort_5);
		}
		else {
			// Clearing the image is needed because a recycled row can come from the top five; for
			// example, row 7 reusing row 2's view would otherwise keep the second-place icon.
			holder.logo.setImageDrawable(null);
		}
		holder.txtName.setText(sort.getUserName());
		holder.txtPrice.setText("￥" + sort.getPrice());
		// 给TextView设置删除线
		TextPaint paint = holder.txtPrice.getPaint();
		// The flag is OR-ed into the TextView's own paint, so it stays set when the view is
		// reused, and OR-ing it again on a later bind leaves it unchanged.
		paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtCutPrice.setText("￥" + sort.getNewPrice());
		return convertView;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.lorletia.iflashbuy.base.adapter.ListAdapter#setList(java.lang.
	 * Object)
	 */
	@Override
	public void setList(Object list) {
		// The cast checks only that the object is an ArrayList; an element that is not a CutSort
		// fails later, when getView reads it.
		this.list = (ArrayList<CutSort>) list;
	}

	/**
	 * VIEW控件持有类
	 * 
	 */
	protected class HomeViewHolder {
		public ImageView logo;
		public TextView txtName;
		public TextView txtPrice;
		public TextView txtCutPrice;
	}
}
