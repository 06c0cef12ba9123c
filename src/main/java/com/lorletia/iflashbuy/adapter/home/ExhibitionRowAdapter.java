/*
 * Binds exhibition items to rows that show only a logo image; tapping a row opens its item through
 * ExhibitionItemClickListener. It follows the same pattern as ExhibitionAdapter but inflates the
 * row layout and holds a single view per row. setItems must supply the list before the adapter is
 * shown, since getCount and getView read it without a null check.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.BaseListAdapter;
import com.lorletia.iflashbuy.action.ExhibitionItemClickListener;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ExhibitionRowAdapter extends BaseListAdapter {

	private LayoutInflater inflater;

	private List<ExhibitionItem> items;
	private LinearLayout.LayoutParams itemLayoutParams = null;
	private Context context;

	public ExhibitionRowAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ExhibitionRowAdapter(Context context, int width, int height) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		// Applied to the logo on every bind, so all rows from this adapter share one fixed width
		// and height, given in pixels or as the MATCH_PARENT and WRAP_CONTENT constants.
		itemLayoutParams = new LinearLayout.LayoutParams(width, height);
	}

	public int getCount() {
		return items.size();
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public Object getItem(int position) {
		return items.size() > 0 ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ExhibitionItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_home_exhibition_row, parent, false);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (itemLayoutParams != null) {
			holder.logo.setLayoutParams(itemLayoutParams);
		}

		holder.logo.LoadImage(item.getImage());

		// A new listener is set on each bind, so a recycled row opens the item it now shows and
		// not the one it held before.
		convertView.setOnClickListener(new ExhibitionItemClickListener(context,
				item));

		return convertView;
	}

	protected class ViewHolder {
		public SGImageView logo;
	}

	@Override
	public void setItems(Object items) {
		this.items = (List<ExhibitionItem>) items;
	}
}
