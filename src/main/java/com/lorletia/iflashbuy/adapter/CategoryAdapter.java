/*
 * Adapts a list of Item names to rows with a single text view, reusing rows through a view holder
 * kept in each row's tag; the list arrives through setList as an untyped Object.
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

import java.util.List;

/**
 * Category names shown in the filter grid of the product list; a tap is handled by the grid's
 * item click listener.
 */
public class CategoryAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;

	public CategoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Until setList is called the list is null and the count is 0, so no row is requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		CategoryViewHolder holder;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.list_item_category, parent, false);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so only the text is set again
			// below.
			holder = (CategoryViewHolder) convertView.getTag();
		}
		holder.txtName.setText(item.getName());
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		// Unchecked cast: the caller must pass a List of Item, or the ClassCastException appears
		// later in getView.
		this.list = (List<Item>) list;
	}

	protected class CategoryViewHolder {
		public TextView txtName;
	}
}
