/*
 * Feeds a grid of ExhibitionItem cells, each a single SGImageView sized to a quarter of a 16:9
 * block that spans the screen width. The cell size is computed once in the constructor from
 * SGApplication.screenWidth and shared by every cell. setList replaces the items without notifying
 * observers, and each bind attaches an ExhibitionItemClickListener for the item shown.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.action.ExhibitionItemClickListener;
import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 首页栏目专柜：两列两行共四格，整体为 16:9 的高度，每格显示专柜图片，点击打开专柜。
 */
public class Exhibition4Adapter extends SGBaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ExhibitionItem> items;
	private LinearLayout.LayoutParams itemLayoutParams;

	public Exhibition4Adapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 网格宽为屏幕宽，高为 16:9，两列两行平分
		int width = SGApplication.screenWidth / 2;
		// With screenWidth 1080 this is 1080 / 1.777... / 2 = 303.75, truncated to 303, while
		// width is 540.
		int height = (int) (SGApplication.screenWidth / 1.7777777777777777 / 2);
		itemLayoutParams = new LinearLayout.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExhibitionItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_home_exhibition_row, parent, false);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			// Every cell gets the same LayoutParams object, so a change to it would affect all
			// cells.
			holder.logo.setLayoutParams(itemLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.logo.LoadImage(item.getImage());
		// Replaced on every bind so a recycled cell opens the exhibition it now shows.
		convertView.setOnClickListener(new ExhibitionItemClickListener(context, item));
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		items = (List<ExhibitionItem>) list;
	}

	protected class ViewHolder {
		public SGImageView logo;
	}
}
