/*
 * Lists hot search keywords, each with a 1-based rank number. The first three positions get the
 * highlighted index background and the rest get the plain one. Rows are recycled through a holder
 * kept in the view tag. No click handling is set here.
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

public class HotAdapter extends ListAdapter {

	private LayoutInflater inflater;
	private List<Item> list;

	public HotAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// setList must be called before the adapter is used, since list is unset until then.
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		HomeViewHolder holder;
		if (convertView == null) {
			holder = new HomeViewHolder();

			convertView = inflater.inflate(R.layout.list_item_search_hot,
					parent, false);
			holder.txtMsg = (TextView) convertView.findViewById(R.id.tv_item_msg);
			holder.txtIndex = (TextView) convertView.findViewById(R.id.tv_item_index);
			convertView.setTag(holder);

		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		holder.txtMsg.setText(item.getKeyword());
		// The rank is position + 1, so position 0 shows "1".
		holder.txtIndex.setText(String.valueOf(position + 1));
		
		// Positions 0 to 2 are the top three; both branches set a background, so a reused row
		// never keeps the wrong style.
		if(position <= 2)
			holder.txtIndex.setBackgroundResource(R.drawable.index_selecor_corner_round);
		else 
			holder.txtIndex.setBackgroundResource(R.drawable.index_corner_round);

		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<Item>) list;
	}

	protected class HomeViewHolder {
		public TextView txtMsg;
		public TextView txtIndex;

	}

}
