/*
 * Shows search rows as single text lines, either keyword suggestions or item names, depending on
 * isAutoKey. Only rows in item-name mode get a click listener that opens the item, so in keyword
 * mode taps are left to the list's owner.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class SearchAutoAdapter extends ListAdapter {

    private List<Item> list;
    private LayoutInflater inflater;

    private Context mContext;
    /**
     * Fixed at construction; true shows keywords, false shows names.
     */
    private boolean isAutoKey;

    public SearchAutoAdapter(Context context, boolean isAutoKey) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.isAutoKey = isAutoKey;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null; otherwise the position is looked up directly.
        return list.size() > 0 ? list.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Item item = list.get(position);
        HomeViewHolder holder;
        if (view == null) {
            holder = new HomeViewHolder();
            view = inflater.inflate(R.layout.list_item_search, parent, false);
            holder.txtMsg = (TextView) view.findViewById(R.id.tv_item_msg);
            view.setTag(holder);
        } else {
            holder = (HomeViewHolder) view.getTag();
        }
        // Because isAutoKey never changes, a recycled row never carries a listener set in the
        // other mode.
        if (isAutoKey) {
            holder.txtMsg.setText(item.getKeyword());
        } else {
            holder.txtMsg.setText(item.getName());
            view.setOnClickListener(new ItemOnClickListener(mContext, item));
        }

        return view;
    }

    @Override
    public void setList(Object obj) {
        // Must be called before getCount, which reads the list directly.
        this.list = (List<Item>) obj;
    }

    protected class HomeViewHolder {
        public TextView txtMsg;
    }

}
