/*
 * Binds scanned product items to cells that show a name, a price, an image and buy, favourite and
 * cart buttons. startTag sets one state for the whole list. When it is 1, each item's own flags
 * decide whether it can be bought. When it is 0 the cells show a disabled not-started button, and
 * any other value shows a disabled ended button. Buy and cart clicks open the item's URLs through
 * IntentUtils. A favourite click posts a favorit_msg message carrying the row position to the
 * handler given at construction, which leaves the favourite change to that handler's owner.
 * setList must be called before getCount.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class ScannerProductListAdapter extends ListAdapter {

    private List<Item> list;
    private LayoutInflater inflater;
    private FrameLayout.LayoutParams params = null;
    private Handler mHandler;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; it picks the button state branch in getView for every row.
     */
    private int startTag;

    public ScannerProductListAdapter(Context context, Handler handler, int startTag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mHandler = handler;
        this.startTag = startTag;
        // The image side is half the screen width left after three dividers. With a 1080 px screen
        // and a 4 px divider, the side is (1080 - 12) / 2 = 534 px.
        int divider = context.getResources().getDimensionPixelSize(R.dimen.dimen_2);
        int imageSize = (int) ((context.getResources().getDisplayMetrics().widthPixels - (divider * 3)) / 2.0);

        // One square params object is shared by every cell's image.
        params = new FrameLayout.LayoutParams(imageSize, imageSize);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setList(Object obj) {
        this.list = (ArrayList<Item>) obj;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The item is final so the click listeners below can capture it.
        final Item item = list.get(position);
        ProductViewHolder holder;
        if (view == null) {
            holder = new ProductViewHolder();
            view = inflater.inflate(R.layout.list_item_scanner_productlist, null);
            holder.name = (TextView) view.findViewById(R.id.txt_msg);
            holder.price = (TextView) view.findViewById(R.id.txt_price);
            holder.logo = (SGImageView) view.findViewById(R.id.imgv_item_image);
            // The size is applied only on inflate; recycled cells already carry it.
            holder.logo.setLayoutParams(params);
            holder.buy = (Button) view.findViewById(R.id.btn_buy);
            // The button's inflated text colours and background are saved so an enabled row can
            // restore them after a recycled cell was greyed out.
            holder.buyTextColors = holder.buy.getTextColors();
            holder.buyBackground = holder.buy.getBackground();
            holder.favorit = (ImageButton) view.findViewById(R.id.btn_favorite);
            holder.shoppingCart = (ImageButton) view.findViewById(R.id.btn_shopping_cart);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        // The name is parsed as HTML, so markup is rendered and entities are decoded.
        holder.name.setText(Html.fromHtml(item.getName()));
        // An empty or null price clears the text, so a recycled cell never keeps the previous
        // price.
        if (!TextUtils.isEmpty(item.getPrice())) {
            holder.price.setText("\uffe5" + item.getPrice());
        } else {
            holder.price.setText("");
        }

        if ((item.getImageUrl() != null) && (!"".equals(item.getImageUrl()))) {
            holder.logo.setImageResource(R.drawable.loading_nopic);
            holder.logo.setTag(item.getImageUrl());
            holder.logo.LoadImage();
        } else {
            holder.logo.setImageResource(R.drawable.nopic);
        }
        if (startTag == 1) {
            // An item whose isUp is "0" gets the down label and no cart button.
            if (item.getIsUp().equals("0")) {
                holder.buy.setEnabled(false);
                holder.buy.setText(R.string.button_down);
                holder.buy.setBackgroundResource(R.drawable.btn_white_select);
                holder.shoppingCart.setVisibility(View.GONE);
            } else if (item.getIsBuy() == 0) {
                holder.buy.setEnabled(false);
                if (item.getIsUp().equals("0")) {
                    holder.buy.setText(R.string.button_down);
                } else {
                    holder.buy.setText(R.string.txt_productinfo_sold_out);
                }
                holder.shoppingCart.setVisibility(View.GONE);
                holder.buy.setTextColor(Color.GRAY);
                holder.buy.setBackgroundResource(R.drawable.btn_white_select);
            } else {
                // Buyable rows restore the saved colours and background and show the cart button
                // again.
                holder.buy.setEnabled(true);
                holder.buy.setText(R.string.txt_productinfo_buy);
                holder.buy.setTextColor(holder.buyTextColors);
                holder.buy.setBackgroundDrawable(holder.buyBackground);
                holder.shoppingCart.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside startTag 1 nothing can be bought, and only the label differs: 0 gives not
            // started, any other value gives ended.
            holder.buy.setEnabled(false);
            holder.shoppingCart.setVisibility(View.GONE);
            holder.buy.setTextColor(Color.GRAY);
            holder.buy.setBackgroundResource(R.drawable.btn_white_select);
            if (startTag == 0) {

                holder.buy.setText(R.string.txt_productinfo_unstart);
            } else {
                holder.buy.setText(R.string.txt_productinfo_end);
            }
        }
        // Only 0 shows the unselected icon; any other value counts as a favourite.
        if (item.getIsFav() == 0) {
            holder.favorit.setBackgroundResource(R.drawable.ic_scan_fav_unselect);
        } else {
            holder.favorit.setBackgroundResource(R.drawable.ic_scan_fav_select);
        }
        // A tap on the whole cell opens the item, passing startTag along.
        if (view != null)
            view.setOnClickListener(new ItemOnClickListener(context, item, startTag));

        // New listeners are set on every bind, so a recycled cell always acts on the item it
        // currently shows.
        holder.buy.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                String url = item.getBuyUrl();
                IntentUtils.go2Browser(context, url);

            }
        });

        holder.favorit.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // Only the position is sent. A tap on row 5 sends arg1 = 5, and the handler must
                // look the item up itself.
                Message message = mHandler.obtainMessage(R.id.favorit_msg);
                message.arg1 = position;
                mHandler.sendMessage(message);

            }
        });

        holder.shoppingCart.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                String url = item.getAddCartUrl();
                IntentUtils.go2Browser(context, url);
            }
        });
        return view;
    }

    /**
     * The saved colour and background let one holder switch between the disabled and enabled
     * looks.
     */
    protected class ProductViewHolder {
        public TextView name;
        public SGImageView logo;
        public TextView price;
        public Button buy;
        public ColorStateList buyTextColors;
        public Drawable buyBackground;
        public ImageButton favorit;
        public ImageButton shoppingCart;
    }

}
