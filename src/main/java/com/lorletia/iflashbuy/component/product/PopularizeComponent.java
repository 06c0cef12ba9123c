/*
 * Drives a sort bar for a promotion list: four labels (category, price, sales, commission) pick a
 * sort mode held in sortType, and setState paints the active label red with an arrow icon. Sales
 * and commission clicks send the sort key straight to the host handler. Category and price clicks
 * open a PopularizePopupwindow, whose choice comes back through sortHandler as the item, a flag in
 * arg1 and the position in arg2. Categories are loaded once, from the file cache or else the
 * server, and appended after a built-in "all" entry. The logo opens a ranking page in the browser.
 */
package com.lorletia.iflashbuy.component.product;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.Data;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.widget.popupwindow.PopularizePopupwindow;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 推广组件
 */
public class PopularizeComponent implements View.OnClickListener {

    /**
     * sortType holds one of these keys; the sales and commission keys are also sent as they are to
     * the host handler.
     */
    public static String sort_type_sales = "sales-desc";//销量

    public static String sort_type_price = "price";// 价格

    public static String sort_type_category = "category";// 分类 默认值

    public static String sort_type_comm_asc = "comm-asc";//升序

    public static String sort_type_comm_desc = "comm-desc";//降序

    //推广分类缓存
    private static final String popularize_category = "popularize_category_value";

    private Activity context;

    /**
     * Host handler: gets handler_type_sort with a sort string or price id, and handler_type_filter
     * with a category id.
     */
    private Handler handler;

    private TextView txtPrice, txtSales, txtCategory, txtComm;

    private ImageView imgvLogo;

    private LinearLayout llytSort;

    private View lineView;

    /**
     * Starts at category, so the category label is the one highlighted when the bar is built.
     */
    private String sortType = sort_type_category;

    private View view = null;

    private DataFileCache fileCache;

    /**
     * Index 0 holds the built-in "all" entry with id "0"; loaded categories are appended after it.
     */
    private List<Item> categoryList = new ArrayList<>();

    private List<Item> priceList = new ArrayList<>();

    /**
     * Positions last chosen in the price and category popups, passed back so the popup can mark
     * the current choice.
     */
    private int selectPrice = 0;

    private int selectCategory = 0;

    /**
     * Returns the bar inflated in the constructor, so it is not null once the object exists.
     */
    public View getView() {
        if (view != null)
            return view;
        else
            return null;
    }

    /**
     * Inflates the bar without a parent, so the caller must add getView() to its own layout. Label
     * setup, highlighting and list data run only when the layout has the sort row; without it only
     * the logo click is wired.
     */
    public PopularizeComponent(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        fileCache = new DataFileCache("temp");
        view = LayoutInflater.from(this.context).inflate(
                R.layout.include_popularize_sort, null, false);
        imgvLogo = (ImageView) view.findViewById(R.id.imgv_scholarship);
        imgvLogo.setOnClickListener(this);
        llytSort = (LinearLayout) view.findViewById(R.id.llyt_sort);
        lineView = view.findViewById(R.id.view_line);
        if (llytSort != null) {
            initView();
            setState();
            initListData();
        }
    }


    private void initView() {
        txtPrice = (TextView) view.findViewById(R.id.txt_price);
        txtSales = (TextView) view.findViewById(R.id.txt_sales);
        txtCategory = (TextView) view.findViewById(R.id.txt_category);
        txtComm = (TextView) view.findViewById(R.id.txt_comm);
        if (txtPrice != null) {
            txtPrice.setOnClickListener(this);
        }
        if (txtSales != null) {
            txtSales.setOnClickListener(this);
        }
        if (txtCategory != null) {
            txtCategory.setOnClickListener(this);
        }
        if (txtComm != null) {
            txtComm.setOnClickListener(this);
        }
    }

    /**
     * Pairs price texts and values by index, so the text array must be at least as long as the
     * value array. The "all" entry is added first, which is how initCategory tells that no
     * categories have been loaded yet.
     */
    private void initListData() {
        String[] priceTexts = context.getResources().getStringArray(R.array.default_popularize_price_texts);
        String[] priceValues = context.getResources().getStringArray(R.array.default_popularize_price_values);
        for (int i = 0; i < priceValues.length; i++) {
            Item item = new Item();
            item.setId(priceValues[i]);
            item.setName(priceTexts[i]);
            priceList.add(item);
        }
        Item item = new Item();
        item.setName(context.getString(R.string.product_all_shopcate));
        item.setId("0");
        categoryList.add(0, item);
    }

    // 请求数据
    public void requestData(String sort) {
        // Order matters: clearState resets the labels, then setState highlights the one for the
        // new sortType before the host is told to reload.
        clearState();
        setState();
        handler.obtainMessage(R.id.handler_type_sort, sort).sendToTarget();
    }

    /**
     * Only colors the active label and never resets the others, so callers run clearState first
     * when the mode changes. Both commission modes color the same label and differ only in the
     * arrow icon.
     */
    public void setState() {
        if (sortType.equals(sort_type_price)) {
            txtPrice.setTextColor(context.getResources().getColor(
                    R.color.app_red));
            txtPrice.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.arrow_press), null);
        } else if (sortType.equals(sort_type_category)) {
            txtCategory.setTextColor(context.getResources().getColor(
                    R.color.app_red));
            txtCategory.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.arrow_press), null);
        } else if (sortType.equals(sort_type_sales)) {
            txtSales.setTextColor(context.getResources().getColor(
                    R.color.app_red));
            txtSales.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.arrow_press), null);
        } else if (sortType.equals(sort_type_comm_asc)) {
            txtComm.setTextColor(context.getResources().getColor(
                    R.color.app_red));
            txtComm.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.ic_sort_asc_v3), null);
        } else if (sortType.equals(sort_type_comm_desc)) {
            txtComm.setTextColor(context.getResources().getColor(
                    R.color.app_red));
            txtComm.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.ic_sort_desc_v3), null);
        }

    }

    // 清空状态
    private void clearState() {

        // Price, sales and commission labels get the default color and neutral icons; the category
        // label's color and text are left as they are.
        if (txtPrice != null) {
            txtPrice.setTextColor(context.getResources().getColor(
                    R.color.TextColor_Default));
            txtPrice.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.arrow_nor), null);
        }

        if (txtSales != null) {
            txtSales.setTextColor(context.getResources().getColor(
                    R.color.TextColor_Default));
            txtSales.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.arrow_nor), null);
        }

        if (txtComm != null) {
            txtComm.setTextColor(context.getResources().getColor(
                    R.color.TextColor_Default));
            txtComm.setCompoundDrawables(null, null,
                    getDrawable(R.drawable.ic_sort_nor_v3), null);
        }
    }

    // 设置图标
    private Drawable getDrawable(int res) {
        // setCompoundDrawables draws nothing without bounds, so the drawable gets its intrinsic
        // size, e.g. a 24x12 icon gets bounds (0, 0, 24, 12).
        Drawable drawable = context.getResources().getDrawable(res);
        int h = context.getResources().getDrawable(res).getIntrinsicHeight();
        int w = context.getResources().getDrawable(res).getIntrinsicWidth();
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    /**
     * Receives the popup choice: arg1 says which list (1 category, 2 price) and arg2 the chosen
     * position. Returns false, so the message is not reported as handled.
     */
    private Handler sortHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handler_type_sort://分类及价格选择
                    if (msg.obj != null) {
                        Item item = (Item) msg.obj;
                        switch (msg.arg1) {
                            case 1:
                                // A category choice renames the label and asks the host to filter
                                // by its id; sortType and the highlight stay unchanged.
                                selectCategory = msg.arg2;
                                txtCategory.setText(item.getName());
                                handler.obtainMessage(R.id.handler_type_filter, item.getId()).sendToTarget();
                                break;
                            case 2:
                                // A price choice reuses requestData, sending the price item's id
                                // rather than a sort key; sortType was already set to price by the
                                // click.
                                selectPrice = msg.arg2;
                                requestData(item.getId());
                                break;
                        }
                    }
                    break;
            }

            return false;
        }
    });


    @Override
    public void onClick(View v) {
        // Category and price change sortType on the click itself, but the highlight only moves
        // once a choice leads to requestData.
        switch (v.getId()) {
            case R.id.txt_category:
                sortType = sort_type_category;
                initCategory();
                break;
            case R.id.txt_price:
                sortType = sort_type_price;
                showPopupWindow(priceList, 2, selectPrice);
                break;
            case R.id.imgv_scholarship:
                IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/counter/scholarshipRanking");
                break;
            case R.id.txt_sales:
                // Clicking sales again while already sorted by sales sends nothing.
                if (!sortType.equals(sort_type_sales)) {
                    sortType = sort_type_sales;
                    requestData(sortType);
                }
                break;

            case R.id.txt_comm:
                // Commission toggles: asc goes to desc, desc goes to asc, and any other mode
                // starts at desc; every click sends a request.
                if (sortType.equals(sort_type_comm_asc)) {
                    sortType = sort_type_comm_desc;
                } else if (sortType.equals(sort_type_comm_desc)) {
                    sortType = sort_type_comm_asc;
                } else {
                    sortType = sort_type_comm_desc;
                }
                requestData(sortType);
                break;
        }
    }

    private void initCategory() {
        // More than one entry means categories were already loaded after the "all" entry, so the
        // popup opens at once.
        if (categoryList.size() > 1) {
            showPopupWindow(categoryList, 1, selectCategory);
        } else {
            // Otherwise the list saved by an earlier server load is tried before asking the
            // server.
            Object obj = fileCache.openFile(popularize_category);
            if (obj != null) {
                List<Item> list = (List<Item>) obj;
                if (list != null) {
                    categoryList.addAll(list);
                    showPopupWindow(categoryList, 1, selectCategory);
                } else {
                    startThreadToCategory();
                }
            } else {
                startThreadToCategory();
            }
        }
    }

    /**
     * @param list
     * @param flag(1:category;2:price)
     * @param position
     */
    private void showPopupWindow(List<Item> list, int flag, int position) {
        // Shows the list under the divider line; the choice returns to sortHandler with the flag
        // in arg1.
        PopularizePopupwindow popupWindow = new PopularizePopupwindow(context, sortHandler, flag, list,
                position);
        popupWindow.showAsDropDown(lineView);
    }

    //请求分类
    private void startThreadToCategory() {
        // Builds the unified request for getPopularizeCategory and posts its JSON as the "para"
        // field.
        RequestParam requestParam = new RequestParam();
        requestParam.setMethod("getPopularizeCategory");
        JSONObject jsonObject = RequestJSONObject.getUnified(context,
                requestParam);
        Map<String, String> params = new HashMap<>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString())
                .build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the popup still opens with the entries already held, at least
                // the "all" entry.
                showPopupWindow(categoryList, 1, selectCategory);
            }

            @Override
            public void onResponse(GsonResult gsonResult, int id) {
                try {
                    LoginUtils.checkOpr(context, gsonResult, true);
                    if (gsonResult.getPage() != null) {
                        Data datas = gsonResult.getPage().getDatas();
                        if (datas != null) {
                            if (datas.getItems() != null && datas.getItems().size() > 0) {
                                // Non-empty results are cached for later initCategory calls and
                                // appended after the "all" entry.
                                fileCache.saveFile(popularize_category, datas.getItems());
                                categoryList.addAll(datas.getItems());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the popup opens even when handling the result
                // throws.
                showPopupWindow(categoryList, 1, selectCategory);
            }

        });
    }
}
