/*
 * Shows shops of the week as 2:1 banner images with a name underneath, and tapping a row opens it
 * through ItemOnClickListener. The banner size is computed once in the constructor and shared by
 * every row through a single LayoutParams instance. Data comes in through setList or bindData, and
 * neither one calls notifyDataSetChanged, so the caller has to refresh the list.
 */
package com.lorletia.iflashbuy.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * WeekShopsAdapter
 */
public class WeekShopsAdapter extends SGBaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private List<Item> list;
	private RelativeLayout.LayoutParams params = null;

	private int width;
	private int height;
	
	/**
	 * 构造函数
	 */
	public WeekShopsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Subtracts twice listview_spacing from the screen width and uses half of that as the
		// height; for example, 1080 px with a spacing of 15 px gives a width of 1050 and a height
		// of 525.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.listview_spacing) * 2;
		width = context.getResources().getDisplayMetrics().widthPixels - padding;
		height = (int) (width * 0.5);
		params = new RelativeLayout.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only for an empty list; on a non-empty list, an out-of-range position
		// reaches list.get.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final Item item = list.get(position);
		
		HomeViewHolder viewHolder;
		
		if(view == null){
			viewHolder = new HomeViewHolder();
			view = inflater.inflate(R.layout.list_item_shops_week, parent, false);
			viewHolder.image = (SGImageView) view.findViewById(R.id.imgv_logo);
			// Applied only to newly inflated rows, and every row shares the same params instance.
			viewHolder.image.setLayoutParams(params);
			viewHolder.name = (TextView) view.findViewById(R.id.txt_name);
			view.setTag(viewHolder);
		}else{
			viewHolder = (HomeViewHolder) view.getTag();
		}
		// LoadImage is given the same dimensions that the banner is laid out with.
		viewHolder.image.LoadImage(item.getImage(), width, height);
		viewHolder.name.setText(item.getName());
		// Set again on every bind so that a recycled row opens its current shop.
		view.setOnClickListener(new ItemOnClickListener(context, item));
		
		return view;
	}

	@Override
	public void setList(Object obj) {
		list = (List<Item>) obj;
	}

	/**
	 * 设置店铺列表，与setList相同
	 */
	public void bindData(List<Item> items) {
		// Takes a typed list, so no unchecked cast is needed, and, like setList, it does not
		// refresh the view.
		list = items;
	}

	protected class HomeViewHolder {
		private SGImageView image; // 图片
		private TextView name;
	}

}
