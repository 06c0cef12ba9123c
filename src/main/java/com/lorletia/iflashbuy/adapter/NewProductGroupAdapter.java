/*
 * Feeds a list of Item objects into list rows that each show only the item's name. Rows are reused
 * through a view holder stored as the row's tag. setList must be called with an ArrayList of Item
 * before the view asks for the count or any row, because the list field starts unset and getCount
 * reads its size.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class NewProductGroupAdapter extends ListAdapter {
	private List<Item> list;
	private LayoutInflater inflater;

	public NewProductGroupAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing; for example, position 5 on
		// a 5-item list returns null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setList(Object list) {
		this.list = (ArrayList<Item>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = list.get(position);
		ProductViewHolder holder;
		// A new row is inflated and its text view looked up once. Recycled rows get the holder
		// back from their tag, so the lookup is skipped.
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.list_item_product_group, null);
			holder.typeName = (TextView) convertView
					.findViewById(R.id.txt_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		holder.typeName.setText(item.getName());
		return convertView;
	}

	protected class ProductViewHolder {
		public TextView typeName;
	}

}
