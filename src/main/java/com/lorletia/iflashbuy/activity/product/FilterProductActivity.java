/*
 * Lets the user pick one filter dimension, either a brand or a shop category as the isShowBrand
 * extra chooses, plus a price range and a special-price flag. initView binds the views and
 * collapses both option lists; handlerCreate then builds only the chosen list, which is seeded
 * with an "all" entry whose id is "" and extended by one server request. Clicks store the choice
 * in brandId or cateId and collapse the list through showList, and the checkbox sets discount.
 * confirm validates the price fields, packs everything into JSON, returns it under "param" with
 * RESULT_OK and finishes.
 */
package com.lorletia.iflashbuy.activity.product;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.BrandListAdapter;
import com.lorletia.iflashbuy.adapter.product.ShopCateAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商品列表筛选页面：品牌（分类/搜索结果）或店内分类（店铺内商品），价格区间和特价。
 * 确定后以 RESULT_OK 返回，筛选条件的json串放在 "param" 中，由列表页作为请求的 param 发送。
 */
public class FilterProductActivity extends BaseActivity {

    /**
     * Sent as the request id for both the brand list and the shop category list.
     */
    private String id; // 分类id或店铺id
    /**
     * Sent only with the brand request; it is null when the extra was not supplied.
     */
    private String keyword; // 搜索关键词
    private boolean isShowBrand; // true:按品牌筛选; false:按店内分类筛选

    private LinearLayout llytBrand;
    private TextView txtSelectBrand;
    private ListView lvwBrand;
    private LinearLayout llytShopCate;
    private TextView txtSelectShopCate;
    private ExpandableListView lvwShopCate;
    private EditText extMinPrice;
    private EditText extMaxPrice;
    private CheckBox chkDiscount;
    private Button btnConfirm;

    private List<Item> brandList = new ArrayList<Item>();
    private BrandListAdapter brandAdapter;
    private List<CategoryItem> cateList = new ArrayList<CategoryItem>();
    private ShopCateAdapter cateAdapter;

    private String brandId = ""; // 选中的品牌，""为全部品牌
    private String cateId = ""; // 选中的店内分类，""为全部分类
    /**
     * Set by the checkbox listener and sent as the string "0" or "1".
     */
    private int discount = 0; // 0.不特价商品;1.特价商品

    @Override
    public View initContentView() {
        id = getIntent().getStringExtra("id");
        keyword = getIntent().getStringExtra("keyword");
        // isShowBrand is sent boxed and may be null; brands are the default.
        isShowBrand = getIntent().getBooleanExtra("isShowBrand", true);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_product_filter, null, false);
        hasBottomMenu = false;
        return view;
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_filter);
        initView();
        // Only one list is built, so the other adapter field stays null; its header is set to GONE
        // in initView, so its click branch cannot be reached.
        if (isShowBrand) {
            initBrand();
        } else {
            initShopCate();
        }
    }

    private void initView() {
        llytBrand = (LinearLayout) findViewById(R.id.llyt_brand);
        txtSelectBrand = (TextView) findViewById(R.id.txt_select_brand);
        lvwBrand = (ListView) findViewById(R.id.lvw_brand);
        llytShopCate = (LinearLayout) findViewById(R.id.llyt_shopcate);
        txtSelectShopCate = (TextView) findViewById(R.id.txt_select_shopcate);
        lvwShopCate = (ExpandableListView) findViewById(R.id.lvw_shopcate);
        extMinPrice = (EditText) findViewById(R.id.ext_minPrice);
        extMaxPrice = (EditText) findViewById(R.id.ext_maxPrice);
        chkDiscount = (CheckBox) findViewById(R.id.chk_discount);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        chkDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                discount = isChecked ? 1 : 0;
            }
        });
        // All three views use the activity as listener, and customOnClick tells them apart by id.
        btnConfirm.setOnClickListener(this);
        llytBrand.setOnClickListener(this);
        llytShopCate.setOnClickListener(this);

        // 只显示一种筛选条件
        llytBrand.setVisibility(isShowBrand ? View.VISIBLE : View.GONE);
        // Both option lists start collapsed; clicking a header expands its list.
        lvwBrand.setVisibility(View.GONE);
        llytShopCate.setVisibility(isShowBrand ? View.GONE : View.VISIBLE);
        lvwShopCate.setVisibility(View.GONE);
    }

    /**
     * 品牌列表：第一项为全部品牌，其后为服务器返回的品牌
     */
    private void initBrand() {
        // The "all" entry stays at position 0 with id "", so selecting it resets brandId to "" (no
        // brand restriction), and server brands begin at position 1.
        Item all = new Item();
        all.setName(getString(R.string.product_all_brand));
        all.setId("");
        brandList.add(all);
        txtSelectBrand.setText(all.getName());

        brandAdapter = new BrandListAdapter(this);
        brandAdapter.bindData(brandList);
        // Row 0 is highlighted to match brandId's initial "".
        brandAdapter.setSelectedPosition(0);
        lvwBrand.setAdapter(brandAdapter);
        lvwBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandAdapter.setSelectedPosition(position);
                Item item = (Item) brandAdapter.getItem(position);
                txtSelectBrand.setText(item.getName());
                // Picking the "all" row puts "" back into brandId.
                brandId = item.getId();
                brandAdapter.notifyDataSetChanged();
                // Collapses the list once a brand is picked.
                showList(lvwBrand, txtSelectBrand, false);
            }
        });

        RequestParam param = new RequestParam();
        param.setMethod("getBrandList");
        param.setId(id);
        param.setKeyword(keyword);
        JSONObject jsonObject = RequestJSONObject.getUnified(this, param);
        showProgress();
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the "all" entry remains, so the user can still filter by
                        // price with no brand restriction.
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(GsonResult result, int id) {
                        // Dismissed before parsing, so an exception below cannot leave the dialog
                        // showing.
                        dismissProgress();
                        try {
                            LoginUtils.checkOpr(FilterProductActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                List<Item> items = result.getPage().getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    // Appended after the "all" entry, which keeps position 0.
                                    brandList.addAll(items);
                                    brandAdapter.notifyDataSetChanged();
                                } else {
                                    // 没有品牌时只能按价格筛选
                                    llytBrand.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 店内分类：第一组为全部分类，没有子分类的组可直接选中
     */
    private void initShopCate() {
        // Removes the default expand arrows from the group rows.
        lvwShopCate.setGroupIndicator(null);
        CategoryItem all = new CategoryItem();
        all.setName(getString(R.string.product_all_shopcate));
        all.setId("");
        cateList.add(all);
        txtSelectShopCate.setText(all.getName());

        cateAdapter = new ShopCateAdapter(this);
        cateAdapter.setCategories(cateList);
        // Group 0, the "all" entry, is highlighted to match cateId's initial "".
        cateAdapter.selectGroup(0);
        lvwShopCate.setAdapter(cateAdapter);
        lvwShopCate.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CategoryItem group = (CategoryItem) cateAdapter.getGroup(groupPosition);
                // Only a group without children can be chosen itself; a group with children just
                // expands, and one of its children must be picked.
                if (group.getItems() == null || group.getItems().size() <= 0) {
                    cateAdapter.selectGroup(groupPosition);
                    selectCate(group);
                }
                // Returning false lets ExpandableListView run its default expand or collapse for
                // the group.
                return false;
            }
        });
        lvwShopCate.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                cateAdapter.selectChild(groupPosition, childPosition);
                selectCate((CategoryItem) cateAdapter.getChild(groupPosition, childPosition));
                // Returning false leaves the default child click handling in place; the list has
                // already been collapsed by selectCate.
                return false;
            }
        });

        RequestParam param = new RequestParam();
        param.setMethod(ApiMethods.GET_SHOP_CATE_LIST);
        param.setId(id);
        JSONObject jsonObject = RequestJSONObject.getUnified(this, param);
        showProgress();
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<CategoryGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(CategoryGsonResult result, int id) {
                        dismissProgress();
                        try {
                            LoginUtils.checkOpr(FilterProductActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                List<CategoryItem> items = result.getPage().getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    // Appended after the "all" group, so server categories begin
                                    // at group 1.
                                    cateList.addAll(items);
                                    cateAdapter.notifyDataSetChanged();
                                } else {
                                    // 无店内分类时，只显示价格筛选
                                    llytShopCate.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Used by both group and child clicks: it stores the id, redraws the highlight and collapses
     * the list.
     */
    private void selectCate(CategoryItem item) {
        txtSelectShopCate.setText(item.getName());
        cateId = item.getId();
        cateAdapter.notifyDataSetChanged();
        showList(lvwShopCate, txtSelectShopCate, false);
    }

    /**
     * 展开或收起列表，标题右侧的箭头随之改变
     */
    private void showList(View list, TextView title, boolean show) {
        // Called with false after each selection to collapse, and from customOnClick to toggle.
        list.setVisibility(show ? View.VISIBLE : View.GONE);
        // The arrow points down while the list is open and right while it is closed.
        title.setCompoundDrawables(null, null, BitmapUtils.getCompoundDrawable(getResources(),
                show ? R.drawable.ic_menu_bottom : R.drawable.ic_menu_right), null);
    }

    /**
     * 价格区间不合法时提示并返回false，例如最低 50、最高 20
     */
    private boolean checkPrice(String minPrice, String maxPrice) {
        try {
            // An empty minimum counts as 0, and an empty maximum skips the comparison. For
            // example, "" and "20" pass because 20 < 0 is false, while "abc" throws
            // NumberFormatException and gets the same toast.
            double min = TextUtils.isEmpty(minPrice) ? 0 : Double.parseDouble(minPrice);
            if (!TextUtils.isEmpty(maxPrice) && Double.parseDouble(maxPrice) < min) {
                ToastUtils.showToast(this, R.string.txt_input_filter_error);
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showToast(this, R.string.txt_input_filter_error);
            return false;
        }
        return true;
    }

    /**
     * 返回筛选条件，例如品牌 7、最低 10、特价：
     * {"brandId":"7","minPrice":"10","maxPrice":"","discount":"1"}；店内分类以 "cate" 为键。
     */
    private void confirm() {
        String minPrice = extMinPrice.getText().toString().trim();
        String maxPrice = extMaxPrice.getText().toString().trim();
        // An invalid range keeps the activity open so the user can correct it.
        if (!checkPrice(minPrice, maxPrice)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Only one of "brandId" and "cate" is written, matching the dimension that was shown.
            if (isShowBrand) {
                json.put("brandId", brandId);
            } else {
                json.put("cate", cateId);
            }
            // The trimmed text goes out unchanged and may be "", which means that bound is unset.
            json.put("minPrice", minPrice);
            json.put("maxPrice", maxPrice);
            // Sent as the string "0" or "1", not as a number.
            json.put("discount", String.valueOf(discount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("param", json.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.llyt_brand:
                // Passes true when the list is hidden and false when it is shown, so each header
                // click toggles the list.
                showList(lvwBrand, txtSelectBrand, lvwBrand.getVisibility() != View.VISIBLE);
                break;
            case R.id.llyt_shopcate:
                showList(lvwShopCate, txtSelectShopCate, lvwShopCate.getVisibility() != View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
