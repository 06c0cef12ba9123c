/*
 * Click listener that sends its Item to ActionDispatcher.dispatch when the view is tapped.
 */
package com.lorletia.iflashbuy.navigation;

import android.content.Context;
import android.view.View;

import com.lorletia.iflashbuy.entity.Item;

/**
 * 组件单击事件监听
 * 
 */
public class ItemViewClickListener implements View.OnClickListener {
    private Context context;
    private Item item = null;

    public ItemViewClickListener(Context context, Item item) {
        this.context = context;
        this.item = item;
    }

    public ItemViewClickListener(Context context, Item item, String title) {
        this.context = context;
        this.item = item;

        // The title is written into the passed Item itself, so any other holder of that object
        // sees it; item must be non-null here.
        this.item.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        ActionDispatcher.dispatch(context, item);
    }

}
