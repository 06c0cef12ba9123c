/*
 * Runs the sort bar of a product or search list screen. It finds its views in the given Activity,
 * marks the tab that matches the current sort code, and on each tab press changes that code. It
 * then posts the code to the Handler as a handler_type_sort message. The sort codes are the
 * strings "0" to "4". Repeated price presses switch between descending and ascending, starting
 * with descending. The layout button toggles isTwo and its icon, then posts handler_type_change
 * with no payload. While setLoad(true) is in effect, price and layout presses are dropped. Nothing
 * is looked up or wired when llyt_sort is absent from the Activity.
 */
package com.lorletia.iflashbuy.component.product;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 商品列表 筛选 排序
 */
public class ProductListSortComponent implements View.OnClickListener {

    /**
     * Static fields are initialised before any instance exists, so reading sort_type_link here
     * yields "0" even though it is declared further down.
     */
    private String sortType = sort_type_link;

    private LinearLayout llytSort;
    private LinearLayout llytPrice;
    private TextView txtPrice;
    private TextView txtSales;
    private TextView txtTime;
    private LinearLayout llytTime;
    private TextView txtLink;
    private LinearLayout llytLink;
    private TextView txtZongh;
    private LinearLayout llytZongh;
    private ImageButton btnChange;
    private View viewLine;

    /**
     * Receives both the sort and the layout messages; requestData and the layout button
     * dereference it directly.
     */
    private Handler handler = null;
    private Activity context;
    /**
     * Layout toggle state, true at start; the receiver of handler_type_change can read it through
     * getIsTwo.
     */
    private boolean isTwo = true;
    /**
     * Time in milliseconds of the last accepted price or layout press. Both buttons share it, so a
     * price press within 500 ms of a layout press is also dropped.
     */
    private long lastClickTime = 0;
    private boolean isLoading = false;//加载中不响应点击

    /**
     * Codes are compared with equals. A sortType passed to the constructor must equal one of these
     * strings for setState to mark any tab.
     */
    public static String sort_type_link = "0";
    public static String sort_type_sales = "1";
    public static String sort_type_price_desc = "2";
    public static String sort_type_price_asc = "3";
    public static String sort_type_time = "4";

    /**
     * Chooses which optional views showView reveals.
     */
    private TitleType titleType = TitleType.PRODUCT_LIST;

    public enum TitleType {
        PRODUCT_LIST, SEARCH_LIST
    }

    /**
     * Keeps the PRODUCT_LIST title and link sort "0". init runs at once, so the Activity's content
     * view must already be set.
     */
    public ProductListSortComponent(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        init();
    }

    public ProductListSortComponent(Activity context, Handler handler, String sortType, TitleType ttype) {
        this.context = context;
        this.handler = handler;
        this.sortType = sortType;
        this.titleType = ttype;
        init();
    }

    private void init() {
        // 排序
        llytSort = (LinearLayout) context.findViewById(R.id.llyt_sort);
        // Without llyt_sort, no listeners are attached, no tab is marked, and every other view
        // field stays null.
        if (llytSort != null) {
            llytSort.setFocusable(true);
            // Views must be looked up before showView and setState touch them.
            initView();
            showView();
            setState();
        }

    }

    /**
     * Any lookup may return null if the layout lacks that id, so listeners are attached only to
     * views that were found. llytTime and llytLink get no listener; those presses come from
     * txt_time and txt_link.
     */
    private void initView() {
        llytPrice = (LinearLayout) context.findViewById(R.id.llyt_price);
        txtPrice = (TextView) context.findViewById(R.id.txt_price);
        txtSales = (TextView) context.findViewById(R.id.txt_sales);
        txtTime = (TextView) context.findViewById(R.id.txt_time);
        txtLink = (TextView) context.findViewById(R.id.txt_link);
        txtZongh = (TextView) context.findViewById(R.id.txt_zongh);
        llytTime = (LinearLayout) context.findViewById(R.id.llyt_time);
        llytLink = (LinearLayout) context.findViewById(R.id.llyt_link);
        llytZongh = (LinearLayout) context.findViewById(R.id.llyt_zongh);
        btnChange = (ImageButton) context.findViewById(R.id.btn_change);
        viewLine = context.findViewById(R.id.view_sort_line);

        // 设置点击事件
        if (llytPrice != null) llytPrice.setOnClickListener(this);
        if (txtSales != null) txtSales.setOnClickListener(this);
        if (txtTime != null) txtTime.setOnClickListener(this);
        if (txtLink != null) txtLink.setOnClickListener(this);
        if (txtZongh != null) txtZongh.setOnClickListener(this);
        if (btnChange != null) btnChange.setOnClickListener(this);
    }

    /**
     * 根据不同的页面，显示不同的排序View
     */
    private void showView() {
        // PRODUCT_LIST reveals the divider, the layout button and the zongh group; any other type
        // reveals only the link group. Nothing is hidden here, so all other visibility comes from
        // the layout.
        if (TitleType.PRODUCT_LIST == titleType) {
            if (viewLine != null) viewLine.setVisibility(View.VISIBLE);
            if (btnChange != null) btnChange.setVisibility(View.VISIBLE);
            if (llytZongh != null) llytZongh.setVisibility(View.VISIBLE);
        } else {
            if (llytLink != null) llytLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Resets every tab first and then marks only the current one, so the previous highlight
        // never lingers. The message object is the sort code string.
        clearState();
        setState();
        handler.obtainMessage(R.id.handler_type_sort, sortType).sendToTarget();
    }

    /**
     * 设置状态
     */
    public void setState() {
        // Exactly one branch runs. Sales gets only the red background, not red text. Code "0"
        // marks both txtLink and txtZongh, because both tabs send that same code.
        if (sortType.equals(sort_type_price_desc)) {
            txtPrice.setTextColor(context.getResources().getColor(R.color.app_red));
            txtPrice.setCompoundDrawables(null, null, getDrawable(R.drawable.ic_sort_desc_v3), null);
            txtPrice.setBackgroundResource(R.drawable.bg_tabhost_red);
        } else if (sortType.equals(sort_type_price_asc)) {
            txtPrice.setTextColor(context.getResources().getColor(R.color.app_red));
            txtPrice.setCompoundDrawables(null, null, getDrawable(R.drawable.ic_sort_asc_v3), null);
            txtPrice.setBackgroundResource(R.drawable.bg_tabhost_red);
        } else if (sortType.equals(sort_type_time)) {
            txtTime.setTextColor(context.getResources().getColor(R.color.app_red));
            txtTime.setCompoundDrawables(null, null, getDrawable(R.drawable.arrow_press), null);
            txtTime.setBackgroundResource(R.drawable.bg_tabhost_red);
        } else if (sortType.equals(sort_type_sales)) {
            txtSales.setBackgroundResource(R.drawable.bg_tabhost_red);
        } else if (sortType.equals(sort_type_link)) {
            txtLink.setTextColor(context.getResources().getColor(R.color.app_red));
            txtLink.setBackgroundResource(R.drawable.bg_tabhost_red);
            txtZongh.setTextColor(context.getResources().getColor(R.color.app_red));
            txtZongh.setBackgroundResource(R.drawable.bg_tabhost_red);
        }
    }

    /**
     * Restores default text colour and clears backgrounds. Time and price also get their neutral
     * arrow icons back, since only those two show direction icons.
     */
    private void clearState() {
        if (txtTime != null) {
            txtTime.setTextColor(context.getResources().getColor(R.color.TextColor_Default));
            txtTime.setCompoundDrawables(null, null, getDrawable(R.drawable.arrow_nor), null);
            txtTime.setBackgroundDrawable(null);
        }
        if (txtPrice != null) {
            txtPrice.setTextColor(context.getResources().getColor(R.color.TextColor_Default));
            txtPrice.setCompoundDrawables(null, null, getDrawable(R.drawable.ic_sort_nor_v3), null);
            txtPrice.setBackgroundDrawable(null);
        }
        if (txtSales != null) {
            txtSales.setTextColor(context.getResources().getColor(R.color.TextColor_Default));
            txtSales.setBackgroundDrawable(null);
        }
        if (txtLink != null) {
            txtLink.setTextColor(context.getResources().getColor(R.color.TextColor_Default));
            txtLink.setBackgroundDrawable(null);
        }
        if (txtZongh != null) {
            txtZongh.setTextColor(context.getResources().getColor(R.color.TextColor_Default));
            txtZongh.setBackgroundDrawable(null);
        }
    }

    /**
     * 获取本地Drawable
     */
    private Drawable getDrawable(int resId) {
        // setCompoundDrawables draws using the drawable's bounds, so bounds are set to the
        // intrinsic size; without them the icon would have zero size.
        Drawable drawable = context.getResources().getDrawable(resId);
        int h = context.getResources().getDrawable(resId).getIntrinsicHeight();
        int w = context.getResources().getDrawable(resId).getIntrinsicWidth();
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_price:    //价格排序
                // Price and layout presses are dropped while loading, or within 500 ms of the last
                // accepted press. lastClickTime only moves on an accepted press, so rapid taps do
                // not extend the wait.
                if (isLoading) {
                    return;
                }
                if (!isClickAllowed(lastClickTime))
                    return;
                lastClickTime = System.currentTimeMillis();
                // Trace: from "0", "1" or "4" a press gives "2" (descending), then "3", then "2"
                // again.
                if (sortType.equals(sort_type_price_asc)) {
                    sortType = sort_type_price_desc;
                } else if (sortType.equals(sort_type_price_desc)) {
                    sortType = sort_type_price_asc;
                } else {
                    sortType = sort_type_price_desc;
                }
                requestData();
                break;
            // Time, sales, link and zongh presses skip the loading and 500 ms checks. They request
            // data only when the code actually changes, so tapping the active tab does nothing.
            case R.id.txt_time:
                if (!sortType.equals(sort_type_time)) {
                    sortType = sort_type_time;
                    requestData();
                }
                break;
            case R.id.txt_sales:
                if (!sortType.equals(sort_type_sales)) {
                    sortType = sort_type_sales;
                    requestData();
                }
                break;
            case R.id.txt_link:
                if (!sortType.equals(sort_type_link)) {
                    sortType = sort_type_link;
                    requestData();
                }
                break;
            // Sets the same code "0" as txt_link, so either tab deselects the other's sort.
            case R.id.txt_zongh:
                if (!sortType.equals(sort_type_link)) {
                    sortType = sort_type_link;
                    requestData();
                }
                break;
            case R.id.btn_change:
                if (isLoading) {
                    return;
                }
                if (!isClickAllowed(lastClickTime))
                    return;
                lastClickTime = System.currentTimeMillis();
                // From true, the flag becomes false and shows ic_chunk_v3; the next accepted press
                // restores true and ic_list_v3.
                if (isTwo) {
                    isTwo = false;
                    btnChange.setImageResource(R.drawable.ic_chunk_v3);
                } else {
                    isTwo = true;
                    btnChange.setImageResource(R.drawable.ic_list_v3);
                }
                handler.obtainMessage(R.id.handler_type_change).sendToTarget();
                break;
            default:
                break;
        }
    }

    public boolean getIsTwo() {
        return isTwo;
    }

    /**
     * While true, price and layout presses return before any state changes.
     */
    public void setLoad(boolean isLoad) {
        isLoading = isLoad;
    }

    /**
     * 距上次点击是否已超过500毫秒
     */
    private boolean isClickAllowed(long lastClickTime) {
        // With the last press at 10,000 ms, a press at 10,500 is rejected and one at 10,501 is
        // accepted. With lastClickTime still 0, the first press always passes.
        long systemTime = System.currentTimeMillis();
        if (systemTime - lastClickTime > 500) {
            return true;
        } else {
            return false;
        }
    }
}
