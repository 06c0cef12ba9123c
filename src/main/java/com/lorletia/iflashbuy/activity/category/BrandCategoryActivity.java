/*
 * Shows the second-level categories under one brand item passed in the intent under item.key. It
 * posts a getCategory request with that item's id, drops entries that have no third-level
 * children, and binds the rest to a HomeCategoryAdapter. handlerCreate reads the item first,
 * because the bottom menu, the request id and the title all come from it. A response with no items
 * at any level still binds an empty adapter.
 */
package com.lorletia.iflashbuy.activity.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.activity.brand.MenuBottomInit;
import com.lorletia.iflashbuy.adapter.category.HomeCategoryAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 品牌下 分类
 */
public class BrandCategoryActivity extends BaseActivity {

    private static final String CACHE_FILE_NAME = "category_data";// 缓存文件名称
    private static final String CACHE_ONE_CATEGORY_KEY = "-1";

    private ListView lvw_two_category;
    private HomeCategoryAdapter twoCategoryAdapter;
    private Context context;
    /**
     * Brand entry from the launching intent; its id keys the request and its name becomes the
     * title.
     */
    private Item item;

    /**
     * Created in initContentView so that it exists before handlerCreate starts the request.
     */
    private RequestParam param;
    private JSONObject jsonObject;

    @Override
    protected void customOnClick(View v) {

    }

    @Override
    public View initContentView() {
        this.context = BrandCategoryActivity.this;
        // Pans the window rather than resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        param = new RequestParam();
        return LayoutInflater.from(this).inflate(R.layout.activity_brand_category, null, false);
    }

    @Override
    public void handlerCreate() {
        hasSuspendShopCar = true;
        setShopCarVisibility(View.VISIBLE);// 显示购物车
        item = (Item) getIntent().getSerializableExtra("item.key");

        MenuBottomInit menu = new MenuBottomInit(MenuBottomInit.MENU_CATEGORY, this, item);
        menu.initMenuBottom();
        initView();
        // A missing item.key extra leaves item null, and this line then fails on getId().
        getOneCategoryData(item.getId());
        setTitle(item.getName());
    }

    public void initView() {
        MenuBottomInit menu = new MenuBottomInit(MenuBottomInit.MENU_CATEGORY, this, item);
        menu.initMenuBottom();
        lvw_two_category = (ListView) findViewById(R.id.lvw_two_category);
    }

    /**
     * 获取一级分类下的二、 三级分类
     */
    private void getOneCategoryData(String id) {
        showProgress();
        startThread(id);
    }

    /**
     * 访问网络获取数据
     */
    private void startThread(String id) {
        // Sets method, id and flag on the param created in initContentView, then serializes it
        // into the para form field.
        param.setMethod("getCategory");
        param.setId(id);
        param.setFlag("1");
        jsonObject = RequestJSONObject.getUnified(context, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
            .execute(new GenericsCallback<CategoryGsonResult>(new JsonGenericsSerializator()) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only the spinner is cleared; no adapter is set, so the list keeps whatever
                    // it showed before.
                    dismissProgress();
                }

                @Override
                public void onResponse(CategoryGsonResult result, int id) {
                    try {
                        LoginUtils.checkOpr(BrandCategoryActivity.this, result, true);
                        // Any missing level (result, page, datas or items) leads to an empty
                        // adapter and an early return; the finally block still dismisses progress.
                        if (result == null || result.getPage() == null || result.getPage().getDatas() == null
                            || result.getPage().getDatas().getItems() == null) {
                            twoCategoryAdapter = new HomeCategoryAdapter(new ArrayList<CategoryItem>(),
                                BrandCategoryActivity.this);
                            lvw_two_category.setAdapter(twoCategoryAdapter);
                            return;
                        }
                        ArrayList<CategoryItem> lstCategoryItems = result.getPage().getDatas().getItems();
                        // Filters the server list in place; the same list object is then given to
                        // the adapter.
                        lstCategoryItems = filterThreeCategoryNull(lstCategoryItems);// 过滤为空的三级分类
                        twoCategoryAdapter = new HomeCategoryAdapter(lstCategoryItems, BrandCategoryActivity.this);
                        lvw_two_category.setAdapter(twoCategoryAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissProgress();
                    }
                }
            });
    }

    /**
     * 点击事件
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * 过滤为空的三级分类--即三级分类没有商品
     */
    public ArrayList<CategoryItem> filterThreeCategoryNull(ArrayList<CategoryItem> oldLstCategoryItems) {

        // Removes entries in place and returns the same list; a null list is returned as null.
        // After each removal, i is stepped back so that the element shifted into slot i is checked
        // too. For example, with [A(2 children), B(empty), C(null children)], B is removed at i=1,
        // i returns to 1, C now sits there and is removed, leaving [A].
        if (oldLstCategoryItems != null) {
            for (int i = 0; i < oldLstCategoryItems.size(); i++) {
                CategoryItem categoryItem = oldLstCategoryItems.get(i);
                if (categoryItem == null || categoryItem.getItems() == null || categoryItem.getItems().size() == 0) {
                    oldLstCategoryItems.remove(i);
                    i--;
                }
            }
        }
        return oldLstCategoryItems;
    }
}
