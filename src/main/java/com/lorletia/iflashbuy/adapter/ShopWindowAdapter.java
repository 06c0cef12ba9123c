/*
 * Binds shop-window items. Each row shows a logo, a name, a favourite button and a strip of up to
 * three product thumbnails taken from the item's child list. The constructor derives three
 * thumbnail widths from the screen width so that one, two or three thumbnails fill the strip, and
 * all three sizes share the height of the three-up size. Tapping the logo or name opens the window
 * page through ClickListener, and tapping a thumbnail opens that product through
 * ItemOnClickListener. The favourite button sends favorit_msg with the row position to the
 * handler. setList must be called before getCount.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ShopWindowAdapter extends ListAdapter {

    private List<Item> list;

    private LayoutInflater inflater;

    /**
     * One params object per thumbnail count, each shared by every thumbnail created with that
     * count.
     */
    private LinearLayout.LayoutParams params1 = null;
    private LinearLayout.LayoutParams params2 = null;
    private LinearLayout.LayoutParams params3 = null;

    private Handler mHandler;
    private Context context;
    /**
     * The margin around each thumbnail, in pixels from dimen_2.
     */
    private int offset;

    public ShopWindowAdapter(Context context, Handler handler) {
        this.context = context;
        mHandler = handler;
        inflater = LayoutInflater.from(context);
        offset = context.getResources().getDimensionPixelSize(R.dimen.dimen_2);
        int size = context.getResources().getDimensionPixelSize(R.dimen.dimen_4);
        // With widthPixels 1080 and size 8, bigItem is 1072, width1 is 1072 - 16 - 2 = 1054,
        // width2 is (1072 - 24 - 4) / 2 = 522 and width3 is (1072 - 32 - 6) / 3 = 344, truncated.
        int bigItem = context.getResources().getDisplayMetrics().widthPixels - size;
        int width1 = bigItem - (size * 2) - 2;
        int width2 = (int) ((bigItem - (size * 3) - 4) / 2.0);
        int width3 = (int) ((bigItem - (size * 4) - 6) / 3.0);
        // All three use width3 as the height, so strips of any count have the same height.
        params1 = new LinearLayout.LayoutParams(width1, width3);
        params2 = new LinearLayout.LayoutParams(width2, width3);
        params3 = new LinearLayout.LayoutParams(width3, width3);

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
            view = inflater.inflate(R.layout.list_item_shopwindow, parent, false);
            holder.logo = (SGImageView) view.findViewById(R.id.imgv_shopwindow_logo);
            holder.txtName = (TextView) view.findViewById(R.id.txt_shopwindow_name);
            holder.imgbtnFav = (ImageButton) view.findViewById(R.id.imgbtn_shopwindow_fav);
            holder.llytImages = (LinearLayout) view.findViewById(R.id.llyt_shopwindow_images);
            view.setTag(holder);
        } else {
            holder = (HomeViewHolder) view.getTag();
        }

        if ((item.getImageUrl() != null) && (!"".equals(item.getImageUrl()))) {
            holder.logo.setImageResource(R.drawable.nopic);
            holder.logo.setTag(item.getImageUrl());
            holder.logo.LoadImage();
        } else {
            holder.logo.setImageResource(R.drawable.nopic);
        }
        holder.txtName.setText(item.getName());

        // New listeners are set on every bind, so a recycled row opens the item it currently
        // shows.
        holder.txtName.setOnClickListener(new ClickListener(item));

        holder.logo.setOnClickListener(new ClickListener(item));

        if ((item.getList() != null) && (item.getList().size() > 0)) {
            holder.llytImages.setVisibility(View.VISIBLE);
            // The previous row's thumbnails are removed first; without this, recycled rows would
            // keep adding images to the strip.
            holder.llytImages.removeAllViews();
            int size = item.getList().size();
            // One child gets a single wide thumbnail.
            if (size == 1) {
                Item product = item.getList().get(0);
                SGImageView imgv = new SGImageView(context);
                // The margins are set on the shared params object each time; the value is the same
                // on every call.
                params1.setMargins(offset, offset, offset, offset);
                imgv.setPadding(1, 1, 1, 1);
                imgv.setLayoutParams(params1);
                imgv.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
                imgv.setTag(product.getImageUrl());
                imgv.LoadImage();
                // The product opens with the shop window's name passed along.
                imgv.setOnClickListener(new ItemOnClickListener(context, item.getList().get(0), item.getName()));
                holder.llytImages.addView(imgv);
            } else if (size == 2) {
                for (int i = 0; i < size; i++) {
                    Item product = item.getList().get(i);
                    SGImageView imgv = new SGImageView(context);
                    params2.setMargins(offset, offset, offset, offset);
                    imgv.setLayoutParams(params2);
                    imgv.setPadding(1, 1, 1, 1);
                    imgv.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
                    imgv.setTag(product.getImageUrl());
                    imgv.LoadImage();
                    imgv.setOnClickListener(new ItemOnClickListener(context, item.getList().get(i), item
                            .getName()));
                    holder.llytImages.addView(imgv);
                }
            } else {
                // Three or more children get three thumbnails; children after the third are not
                // shown.
                for (int i = 0; i < 3; i++) {
                    Item product = item.getList().get(i);
                    SGImageView imgv = new SGImageView(context);
                    params3.setMargins(offset, offset, offset, offset);
                    imgv.setLayoutParams(params3);
                    imgv.setTag(product.getImageUrl());
                    imgv.setPadding(1, 1, 1, 1);
                    imgv.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
                    imgv.LoadImage();
                    imgv.setOnClickListener(new ItemOnClickListener(context, item.getList().get(i), item
                            .getName()));
                    holder.llytImages.addView(imgv);
                }
            }
        } else {
            // A null or empty child list hides the strip.
            holder.llytImages.setVisibility(View.GONE);
        }

        // The button's tag holds the raw isFav value for this row.
        holder.imgbtnFav.setTag(item.getIsFav());
        // Only 1 shows the selected icon.
        if (item.getIsFav() == 1) {
            holder.imgbtnFav.setImageResource(R.drawable.ic_favorit_select);
        } else {
            holder.imgbtnFav.setImageResource(R.drawable.ic_favorit_unselect);
        }

        holder.imgbtnFav.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                Message message = mHandler.obtainMessage(R.id.favorit_msg);
                // Only the position is sent, so the handler's owner must map it back to the item.
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });

        return view;
    }

    @Override
    public void setList(Object obj) {
        this.list = (List<Item>) obj;
    }

    protected class HomeViewHolder {
        public TextView txtName;
        public SGImageView logo;
        public ImageButton imgbtnFav;
        public LinearLayout llytImages;
    }

    /**
     * Opens the shop-window page for the captured item and its URL.
     */
    public class ClickListener implements android.view.View.OnClickListener {
        private Item item;

        public ClickListener(Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            IntentUtils.go2HtmlShopWindow(context, item, item.getUrl());
        }

    }

}
