/*
 * List click listener that sends the Item at the clicked position to ActionDispatcher.dispatch,
 * together with that position.
 */
package com.lorletia.iflashbuy.navigation;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lorletia.iflashbuy.entity.Item;

import java.util.List;

/**
 * ListView单击事件监听
 * 
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    private Context context;
    private List<Item> items;

    public ListItemClickListener(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null or empty list makes clicks do nothing.
        if (items == null || items.size() <= 0) {
            return;
        }
        // The adapter position indexes straight into items, so the list has to match the adapter's
        // row order.
        ActionDispatcher.dispatch(context, items.get(position), position);
    }

}
