/*
 * Feeds an alphabetically grouped shop list to a list view, showing each Item's name and showing
 * its letter header only on the first row of its letter group. getView finds the row's section
 * with getSectionForPosition, then compares its position with the first index that
 * getPositionForSection finds for that section. setItems swaps in a new list and asks the view to
 * redraw.
 */
package com.lorletia.iflashbuy.adapter.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class AllShopsAdapter extends BaseAdapter implements SectionIndexer{

	private List<Item> items = null;

	private Context context;

	public AllShopsAdapter(Context context, List<Item> list) {
		this.context = context;
		this.items = list;
	}

	//获得数据集的大小.
	public int getCount() {
		return items.size();
	}

	//获得每一个Item.
	public Object getItem(int position) {
		return items.get(position);
	}

	//获得id.
	public long getItemId(int position) {
		return position;
	}

	// 获得View.
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		// An empty letter becomes "#" on the Item itself, so the change stays in the caller's list
		// and later section lookups see a first character.
		if (TextUtils.isEmpty(item.getLetter())) {
			item.setLetter("#");
		}
		
		ShopAllViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ShopAllViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shops_all, null);
			viewHolder.letterView = (TextView) convertView.findViewById(R.id.txt_letters);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShopAllViewHolder) convertView.getTag();
		}

		// If the lookup throws, for example on an earlier row whose letter is still null or empty
		// because it has not been drawn yet, the header is simply hidden.
		try{
			int section = getSectionForPosition(position);

			//如果当前位置等于该分类首字母的Char的位置,说明{该位置为当前分类的首次出现的位置},则显示字母索引
			if (position == getPositionForSection(section)) {
				viewHolder.letterView.setVisibility(View.VISIBLE);
				viewHolder.letterView.setText(item.getLetter());
			} else {
				viewHolder.letterView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
			viewHolder.letterView.setVisibility(View.GONE);
		}
		
		// A clickable header takes the taps that land on it, so touching the header does not act
		// as a tap on the row.
		viewHolder.letterView.setClickable(true);

		viewHolder.nameView.setText(item.getName());

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the upper-cased first letter: "a" gives 'A', which is
		// 65, and "#" gives 35.
		return items.get(position).getLetter().toUpperCase().charAt(0);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Scans from the top for the first item with that code. With letters A, A, B, section 65
		// returns 0, so row 1 hides its header, and section 66 returns 2, so row 2 shows its
		// header. Returns -1 when no item matches.
		for (int i = 0; i < getCount(); i++) {
			if (items.get(i).getLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	static final class ShopAllViewHolder {
		TextView letterView;

		TextView nameView;
	}

	public void setItems(List<Item> list) {
		this.items = list;
		notifyDataSetChanged();
	}
}
