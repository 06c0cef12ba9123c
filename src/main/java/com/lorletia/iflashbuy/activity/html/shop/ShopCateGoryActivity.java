/*
 * Shows a two-pane category picker: top-level categories in a list, and the selected one's
 * children in a three-column grid. The data comes from the intent's category list or, failing
 * that, from a single server request keyed by shopId. Both routes end in setData, which refills
 * list and picks the first selection through selectCategory. oneAdapter shares list, while
 * twoAdapter is handed each selected category's child list. showLoadResult closes the progress and
 * chooses between the content and the empty-state text.
 */
package com.lorletia.iflashbuy.activity.html.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.category.HomeChildCategoryAdapter;
import com.lorletia.iflashbuy.adapter.category.OneCategoryAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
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
 * 店铺商品分类：左边店铺的一级分类，右边所选分类的子分类（点击打开该分类的商品）；
 * 没有子分类的一级分类点击后直接打开它的商品。
 * 分类由店铺首页传入（"hotBrandsItems"），未传入或为空时按 "shopId" 向服务器取。
 */
public class ShopCateGoryActivity extends BaseActivity {

    private ListView lvwOneCategory;
    private GridView gvwTwoCategory;
    private TextView txtNull;

    private OneCategoryAdapter oneAdapter;
    private HomeChildCategoryAdapter twoAdapter;
    /**
     * oneAdapter is built on this same list, so any change here needs
     * oneAdapter.notifyDataSetChanged.
     */
    private List<CategoryItem> list = new ArrayList<CategoryItem>();

    /**
     * Used only when no categories were passed in the intent.
     */
    private String shopId;
    /**
     * Built once in handlerCreate. There is no paging, so startThread just resends jsonObject.
     */
    private RequestParam param;
    private JSONObject jsonObject;

    @Override
    public View initContentView() {
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_shop_category, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.product_all_shopcate);
        shopId = getIntent().getStringExtra("shopId");
        // Unchecked cast: the extra must be a List of CategoryItem or absent.
        List<CategoryItem> passed = (List<CategoryItem>) getIntent().getSerializableExtra("hotBrandsItems");

        txtNull = (TextView) findViewById(R.id.txt_null);
        lvwOneCategory = (ListView) findViewById(R.id.lvw_one_category);
        gvwTwoCategory = (GridView) findViewById(R.id.gvw_two_category);
        gvwTwoCategory.setNumColumns(3);

        oneAdapter = new OneCategoryAdapter(this, list);
        lvwOneCategory.setAdapter(oneAdapter);
        // Starts empty and is filled by each selectCategory call.
        twoAdapter = new HomeChildCategoryAdapter(this, new ArrayList<CategoryItem>(), false);
        gvwTwoCategory.setAdapter(twoAdapter);

        lvwOneCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which holds because oneAdapter is built on the
                // same list.
                CategoryItem item = list.get(position);
                if (item.getItems() == null || item.getItems().size() == 0) {
                    // 没有子分类：直接打开该分类的商品
                    ListTypeListener.gotoList(ShopCateGoryActivity.this, item);
                } else {
                    selectCategory(position);
                }
            }
        });

        // Precedence: passed categories first, then a fetch by shopId, else the data_null text.
        if (passed != null && passed.size() > 0) {
            setData(passed);
            // An empty message only dismisses the progress and hides the empty view, since list is
            // now non-empty.
            showLoadResult("");
        } else if (!TextUtils.isEmpty(shopId)) {
            param = new RequestParam();
            param.setMethod(ApiMethods.GET_SHOP_CATE_LIST);
            param.setId(shopId);
            jsonObject = RequestJSONObject.getUnified(this, param);
            showProgress();
            startThread();
        } else {
            showLoadResult(getString(R.string.data_null));
        }
    }

    /**
     * Replaces, not appends. Example: [A with no children, B with 2, C] selects B at index 1. If
     * no category has children, index 0 is selected and the right pane stays empty.
     */
    private void setData(List<CategoryItem> items) {
        list.clear();
        list.addAll(items);
        oneAdapter.notifyDataSetChanged();
        // 默认显示第一个有子分类的一级分类
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItems() != null && list.get(i).getItems().size() > 0) {
                selectCategory(i);
                return;
            }
        }
        selectCategory(0);
    }

    /** 选中左边第 position 个分类，右边显示其子分类 */
    private void selectCategory(int position) {
        // Also guards selectCategory(0) when list is empty.
        if (position >= list.size()) {
            return;
        }
        // Marks the chosen position in oneAdapter, then redraws the left list.
        oneAdapter.setItem(position);
        oneAdapter.notifyDataSetChanged();
        List<CategoryItem> children = list.get(position).getItems();
        // A null child list becomes an empty one, so the right pane clears instead of keeping the
        // last selection.
        twoAdapter.setData(children == null ? new ArrayList<CategoryItem>() : children);
    }

    /**
     * Sends the request built once in handlerCreate; each reply can only replace the whole list
     * through setData.
     */
    private void startThread() {
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<CategoryGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(CategoryGsonResult result, int id) {
                        String msg = "";
                        try {
                            LoginUtils.checkOpr(ShopCateGoryActivity.this, result, true);
                            // Only a non-empty list counts as data. An empty list falls through to
                            // the server message or the data_null text.
                            if (result != null && result.getPage() != null && result.getPage().getDatas() != null
                                    && result.getPage().getDatas().getItems() != null
                                    && result.getPage().getDatas().getItems().size() > 0) {
                                setData(result.getPage().getDatas().getItems());
                            } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                msg = result.getMessage();
                            } else {
                                msg = getString(R.string.data_null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even after an exception (which leaves msg empty), so the
                            // progress dialog always closes.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    /**
     * With categories shown, a message becomes a toast. Otherwise it replaces the empty view's
     * text, and an empty message keeps the existing text.
     */
    private void showLoadResult(String msg) {
        dismissProgress();
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(this, msg);
            }
            txtNull.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                txtNull.setText(msg);
            }
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty: clicks are handled by the list's item listener, not by this method.
     */
    @Override
    protected void customOnClick(View v) {

    }
}
