/*
 * Shows the brand-store list with a disk cache in front of the network. The last response text is
 * stored under category_brand_data and rendered at once on open; the same getBrandStore request is
 * then posted, and its body replaces the list and the cache only if it differs from the cached
 * text. Both paths go through initResutl, where the isCache flag chooses between render-then-fetch
 * and compare-then-store; each path parses into GsonResult, sorts with PinyinComparator and binds
 * an AllShopsAdapter. handlerCreate creates the cache helper before initData reads it; if creation
 * fails, the helper stays null and the screen loads from the network.
 */
package com.lorletia.iflashbuy.activity.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.shop.AllShopsAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.common.Page;
import com.lorletia.iflashbuy.listener.ListViewOnItemClickListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.sort.PinyinComparator;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.module.flashbuy.R;
import com.djb.library.cache.DiskLruCacheHelper;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 品牌列表
 */
public class CategoryBrandActivity extends BaseActivity {
    /**
     * Cache key under which the raw response body is stored and read.
     */
    private static final String CACHE_FILE_NAME = "category_brand_data";

    private Context context;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    private AllShopsAdapter adapter;

    private PinyinComparator pinyinComparator;

    private List<Item> list;

    private TextView txtNull; // 无数据时提示文字

    private RequestParam param = null;
    private JSONObject jsonObject = null;

    private LinearLayout llytBtn;

    // 读取缓存使用
    private String cacheResult;
    DiskLruCacheHelper diskLruCacheHelper;

    @Override
    public View initContentView() {
        context = CategoryBrandActivity.this;
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_category_brand, null, false);
    }

    @Override
    public void handlerCreate() {
        try {
            // Creation errors are swallowed; initData's null check then treats the cache as empty.
            diskLruCacheHelper = new DiskLruCacheHelper(getApplicationContext());
        } catch (Exception ignored) {
        }

        setTitle("品牌");
        initView();
        initData();
    }

    @Override
    protected void customOnClick(View view) {
    }

    private void initView() {
        pinyinComparator = new PinyinComparator();
        txtNull = (TextView) findViewById(R.id.txt_null);

        sortListView = (ListView) findViewById(R.id.lvw_shops);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.txt_dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (null != list && list.size() > 0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        // Temporary listener: initResutl replaces it with a ListViewOnItemClickListener once items
        // have been parsed.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, ((Item) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        param = new RequestParam();
        param.setMethod("getBrandStore");
        jsonObject = RequestJSONObject.getUnified(context, param);

        // Empty or missing cache → spinner plus network request. Otherwise the cached text is
        // rendered with no spinner, and initResutl starts the network request itself.
        cacheResult = diskLruCacheHelper == null ? "" : diskLruCacheHelper.getAsString(CACHE_FILE_NAME);

        if (TextUtils.isEmpty(cacheResult)) {
            showProgress();
            accessNerwork();
        } else {
            initResutl(cacheResult, true);
        }
    }

    /**
     * Only ever called with "", so it dismisses progress and shows or hides the empty view by list
     * state. After a cache render followed by an unchanged network body, the list still holds the
     * cached items, so the empty view stays hidden.
     */
    private void showLoadResult(String str) {
        dismissProgress();
        if (list != null && list.size() > 0) {
            if (!TextUtils.isEmpty(str)) {
                ToastUtils.showToast(context, str);
            }

            txtNull.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(str)) {
                txtNull.setText(str);
            }
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    private void accessNerwork() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
            .execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // If a cached list is already on screen the empty view stays hidden; on a
                    // first open without a cache it is shown.
                    showLoadResult("");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // With isCache false, the body is compared with cacheResult before
                        // anything is parsed.
                        initResutl(response, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismisses the spinner whether the body was stored, skipped as unchanged
                        // or failed to parse.
                        showLoadResult("");
                    }
                }
            });

    }

    private void initResutl(String response, boolean isCache) {
        GsonResult result;
        try {
            if (isCache) {
                KLog.e(response);
                Gson gson = new Gson();
                result = gson.fromJson(response, GsonResult.class);
                // The cached result also goes through LoginUtils.checkOpr, as a network result
                // does.
                LoginUtils.checkOpr(this, result, true);
                if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {
                    Page page = result.getPage();
                    list = page.getDatas().getItems();

                    if (list != null && list.size() > 0) {
                        // 根据A-Z排序汉字
                        try {
                            Collections.sort(list, pinyinComparator);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        adapter = new AllShopsAdapter(context, list);
                        sortListView.setAdapter(adapter);
                        sortListView.setOnItemClickListener(new ListViewOnItemClickListener(context, list));
                    }
                }

                //对比缓存结果数据更新UI
                accessNerwork();
            } else if (!TextUtils.isEmpty(response) && (!response.equals(cacheResult))) {
                KLog.e(response);
                Gson gson = new Gson();
                result = gson.fromJson(response, GsonResult.class);
                LoginUtils.checkOpr(this, result, true);
                if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {
                    Page page = result.getPage();
                    list = page.getDatas().getItems();

                    if (list != null && list.size() > 0) {
                        // 根据A-Z排序汉字
                        try {
                            Collections.sort(list, pinyinComparator);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        adapter = new AllShopsAdapter(context, list);
                        sortListView.setAdapter(adapter);
                        sortListView.setOnItemClickListener(new ListViewOnItemClickListener(context, list));
                    }

                    // The cache is overwritten only with a non-empty body that carried page data
                    // and differed from the previous cached text.
                    diskLruCacheHelper.put(CACHE_FILE_NAME, response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the cache path retries over the network. A network body that fails to parse is
            // dropped before the put, so the cache keeps its old text.
            if (isCache) {
                accessNerwork();
            }
        }
    }
}
