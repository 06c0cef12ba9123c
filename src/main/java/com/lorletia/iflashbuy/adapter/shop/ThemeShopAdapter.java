/*
 * Shows themed shops as full-width banner images in a 2:1 ratio, and tapping one opens it through
 * ItemOnClickListener. The banner size is computed once in the constructor and shared by every row
 * through a single LayoutParams instance. setList supplies the data before the list is queried.
 */
package com.lorletia.iflashbuy.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * ThemeShop Adapter
 */
public class ThemeShopAdapter extends SGBaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private List<Item> list;
	private LinearLayout.LayoutParams params = null;

	private int width;
	private int height;
	
	/**
	 * 构造函数
	 */
	public ThemeShopAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Subtracts twice the dim10 size from the screen width and uses half of that as the
		// height; for example, 1080 px with dim10 at 15 px gives a width of 1080 - 30 = 1050 and a
		// height of 525.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dim10) * 2;
		width = context.getResources().getDisplayMetrics().widthPixels - padding;
		height = (int) (width * 0.5);
		params = new LinearLayout.LayoutParams(width, height);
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
			view = inflater.inflate(R.layout.list_item_shop_theme, parent, false);
			viewHolder.image = (SGImageView) view.findViewById(R.id.imgv_logo);
			// Params are applied only when a row is created, and recycled rows keep the shared
			// instance they already have.
			viewHolder.image.setLayoutParams(params);
			view.setTag(viewHolder);
		}else{
			viewHolder = (HomeViewHolder) view.getTag();
		}
		// LoadImage receives the same width and height that the view is laid out with.
		viewHolder.image.LoadImage(item.getImage(), width, height);
		view.setOnClickListener(new ItemOnClickListener(context, item));
		
		return view;
	}

	@Override
	public void setList(Object obj) {
		list = (List<Item>) obj;
	}

	protected class HomeViewHolder {
		public SGImageView image; // 图片
	}

}
