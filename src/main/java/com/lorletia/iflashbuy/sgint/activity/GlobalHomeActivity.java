/*
 * International brand home screen. handlerCreate wires a grid to an AllBrandAdapter that shares
 * this activity's list. It shows any brands cached under TAG at once (or a progress spinner if
 * none), then posts a getSgintBrand request. A non-empty reply is cached and re-sorted into the
 * same list, and showLoadResult settles the spinner and the empty-state text. The title bar's
 * right button leads to the full brand index.
 */
package com.lorletia.iflashbuy.sgint.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.sgint.adapter.AllBrandAdapter;
import com.lorletia.iflashbuy.sgint.component.BrandPinyinComparator;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 闪购国际首页：国际品牌（推荐品牌在前，其余按首字母），点击打开品牌商品；标题栏右边“全部品牌”打开按字母索引的全部品牌页。
 * 先显示缓存的品牌，再从服务器刷新。
 */
public class GlobalHomeActivity extends BaseActivity {

    /**
     * TAG also serves as the cache file key, so renaming the class makes previously cached brands
     * unreachable.
     */
    private static final String TAG = GlobalHomeActivity.class.getSimpleName();

    private GridView gridView;
    private TextView txtNull;
    private AllBrandAdapter adapter;
    /**
     * The adapter holds this same list object through setList, and sortData refills it in place,
     * so both always see one list.
     */
    private List<Item> list = new ArrayList<Item>();
    private DataFileCache fileCache;

    /**
     * Used for both the grid's column count and the adapter's cell width, so the square logos fill
     * exactly one screen width.
     */
    private int numColumns = 4;

    private RequestParam param;
    private JSONObject jsonObject;

    @Override
    public View initContentView() {
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_sgint_home, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle("闪购国际");
        setButtonRightText(R.string.sgint_all_brand);
        setButtonRightVisibility(View.VISIBLE);

        txtNull = (TextView) findViewById(R.id.txt_null);
        gridView = (GridView) findViewById(R.id.gvw_sgint_brand);
        gridView.setNumColumns(numColumns);
        adapter = new AllBrandAdapter(this, numColumns);
        adapter.setList(list);
        gridView.setAdapter(adapter);

        fileCache = new DataFileCache("temp");
        // Cached brands are shown before the network reply; without a cache the spinner runs until
        // showLoadResult dismisses it.
        Object cached = fileCache.openFile(TAG);
        if (cached != null) {
            sortData((List<Item>) cached);
        } else {
            showProgress();
        }

        param = new RequestParam();
        param.setMethod("getSgintBrand");
        // The JSON body is built once here and reused by startThread.
        jsonObject = RequestJSONObject.getUnified(this, param);
        startThread();
    }

    /** 推荐品牌（isRecommend 为 3）排在前面，其余按首字母排序 */
    private void sortData(List<Item> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<Item> recommends = new ArrayList<Item>();
        List<Item> others = new ArrayList<Item>();
        // Recommended brands keep the order the server sent them; only the others are sorted.
        // Example: [A(3), Z, B] becomes [A, B, Z].
        for (Item item : items) {
            if (3 == item.getIsRecommend()) {
                recommends.add(item);
            } else {
                others.add(item);
            }
        }
        Collections.sort(others, new BrandPinyinComparator());
        // Clears and refills the shared list rather than replacing it, so the adapter's reference
        // stays valid.
        list.clear();
        list.addAll(recommends);
        list.addAll(others);
        adapter.updateListView(list);
    }

    private void startThread() {
        String url = AppConstant.getPostUrl();
        // The whole request travels as one form field, "para", holding the JSON text.
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(GsonResult result, int id) {
                        String msg = "";
                        try {
                            LoginUtils.checkOpr(GlobalHomeActivity.this, result, true);
                            // An empty or missing item list leaves both the cache and the shown
                            // list untouched, so cached brands stay on screen.
                            if (result != null && result.getPage() != null && result.getPage().getDatas() != null
                                    && result.getPage().getDatas().getItems() != null
                                    && result.getPage().getDatas().getItems().size() > 0) {
                                List<Item> items = result.getPage().getDatas().getItems();
                                // The cache receives its own ArrayList copy of the server items.
                                fileCache.saveFile(TAG, new ArrayList<Item>(items));
                                sortData(items);
                            } else if (result != null && result.getState() != 0 && result.getState() != 2) {
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when checkOpr or parsing throws, so the spinner is always
                            // dismissed; after an exception msg is still empty.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    /**
     * With brands on screen, a message only goes to a toast and the empty view is hidden; with
     * none, the message, or the default brand-empty text, fills the empty view. Example: a network
     * error with cached data gives just a toast.
     */
    private void showLoadResult(String msg) {
        dismissProgress();
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(this, msg);
            }
            txtNull.setVisibility(View.GONE);
        } else {
            txtNull.setText(TextUtils.isEmpty(msg) ? getString(R.string.msg_brand_empty) : msg);
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClickTitleRightButton(View v) {
        IntentUtils.go2SgintAllBrand(this);
    }

    @Override
    protected void customOnClick(View v) {

    }
}
