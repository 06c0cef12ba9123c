/*
 * Binds a list of Item objects to rows that show an image, with an optional leading ads row that
 * also shows a description. setList supplies the data and must run before the list asks for a
 * count, because getCount reads the list directly. The four-argument constructor fixes the image
 * size and the number of view types. With more than one type, position 0 inflates the ads layout
 * and every later position inflates the shop layout, and getItemViewType keeps recycled views of
 * the two layouts apart.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class SalesShopAdapter extends ListAdapter {

    /**
     * Null until setList is called.
     */
    private List<Item> list;

    private LayoutInflater inflater;

    private final static int TYPE_ITEM_ADS = 0;
    private final static int TYPE_ITEM_SHOP = 1;
    /**
     * One instance shared by every image view this adapter binds; null means the layout's own
     * image size is kept.
     */
    private LinearLayout.LayoutParams params = null;

    /**
     * 1 from the short constructor, otherwise the caller's viewCount, which getViewTypeCount
     * reports to the list.
     */
    private int typeCount;

    public SalesShopAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        typeCount = 1;
    }

    /**
     * width and height become the size of every row's image.
     */
    public SalesShopAdapter(Context context, int width, int height, int viewCount) {
        inflater = LayoutInflater.from(context);
        this.params = new LinearLayout.LayoutParams(width, height);
        typeCount = viewCount;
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
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With one type, every row shares view type 0, so any recycled view may be reused for any
        // row.
        if (typeCount == 1) {
            return 0;
        }
        // With more than one type, row 0 is reported as its own type, so the list recycles an ads
        // view only into position 0.
        return position == 0 ? TYPE_ITEM_ADS : TYPE_ITEM_SHOP;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Item item = list.get(position);
        HomeViewHolder holder;
        // Only a freshly inflated view gets a new holder; a recycled view brings its holder back
        // through its tag.
        if (view == null) {
            holder = new HomeViewHolder();
            // The choice mirrors getItemViewType, so a recycled view always has the layout this
            // position needs. With typeCount 2, position 0 gets the ads layout and its text view,
            // and position 3 gets the shop layout with txtView left null.
            if (typeCount > 1 && position == 0) {
                view = inflater.inflate(R.layout.list_item_sales_shop_ads, parent, false);
                holder.txtView = (TextView) view.findViewById(R.id.tv_item_msg);
            } else if (typeCount == 1 || position > 0) {
                view = inflater.inflate(R.layout.list_item_sales_shop, parent, false);
                if (params != null) {
                    // The margins go on the shared params object, so every image that later
                    // receives it gets 3, 5, 3, 5 pixel margins.
                    params.setMargins(3, 5, 3, 5);
                }
            }
            holder.image = (SGImageView) view.findViewById(R.id.iv_item_image);
            view.setTag(holder);
        } else {
            holder = (HomeViewHolder) view.getTag();
        }
        // This is applied on every bind, so recycled views also get the fixed size.
        if (params != null) {
            holder.image.setLayoutParams(params);
        }

        if ((item.getImageUrl() != null) && (!"".equals(item.getImageUrl()))) {
            holder.image.setTag(item.getImageUrl());
            holder.image.LoadImage();
        } else {
            holder.image.setImageResource(R.drawable.nopic);
        }

        // Only the ads layout fills txtView, so shop rows skip the description.
        if (holder.txtView != null) {
            // An empty or null description hides the text instead of leaving the previous row's
            // text showing.
            if (!TextUtils.isEmpty(item.getDesc())) {
                holder.txtView.setText(item.getDesc());
                holder.txtView.setVisibility(View.VISIBLE);
            } else {
                holder.txtView.setVisibility(View.GONE);
            }

        }

        return view;
    }

    @Override
    public void setList(Object obj) {
        // The cast checks only that obj is a List; element types are not checked.
        this.list = (List<Item>) obj;
    }

    protected class HomeViewHolder {
        public TextView txtView;
        public SGImageView image;
    }

}
