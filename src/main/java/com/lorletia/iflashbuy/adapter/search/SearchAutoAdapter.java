/*
 * Fills search suggestion rows with a single text line each, in one of two modes fixed at
 * construction. In keyword mode a row shows the item's keyword and gets no click listener here. In
 * the other mode it shows the item's name and opens the item through ItemOnClickListener. setList
 * supplies the data before the list is queried.
 */
package com.lorletia.iflashbuy.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * Search Auto Adapter
 *
 */
public class SearchAutoAdapter extends SGBaseAdapter {
	private LayoutInflater inflater;
	/**
	 * When true, rows show getKeyword and are not made clickable by this adapter.
	 */
	private boolean isAutoKey;
	private List<Item> list;
	private Context mContext;
	
	public SearchAutoAdapter(Context context,boolean isAutoKey) {
		
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.isAutoKey = isAutoKey;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; a position that is out of range on a non-empty
		// list still throws from list.get.
		return list.size() > 0 ?  list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		final Item item = list.get(position);
		
		HomeViewHolder viewHolder;
		
		if(view == null){
			viewHolder = new HomeViewHolder();
			// Passing the parent with attachToRoot false lets the row's XML layout params take
			// effect without adding the row to the parent yet.
			view = inflater.inflate(R.layout.list_item_search, parent, false);
			viewHolder.txtMsg = (TextView) view.findViewById(R.id.tv_item_msg);
			view.setTag(viewHolder);
		}else{
			viewHolder = (HomeViewHolder) view.getTag();
		}
		// A recycled row that was clickable keeps its old listener in keyword mode, because no
		// listener is set or cleared on this branch.
		if (isAutoKey) {
			viewHolder.txtMsg.setText(item.getKeyword());
		}else {
			viewHolder.txtMsg.setText(item.getName());			
			view.setOnClickListener(new ItemOnClickListener(mContext, item));
		}
		return view;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setList(Object obj) {
		list = (List<Item>) obj;
	}

	protected class HomeViewHolder {
		public TextView txtMsg;
	}
}
