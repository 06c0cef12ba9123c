/*
 * Shows every brand in a list through ExhibitionAdapter, starting from items cached on disk under
 * TAG and then replacing them with a fresh POST response that is also written back to the cache.
 * The static parseDatas extracts page.datas from a response and is shared with
 * BigBrandFragmentActivity. Progress appears only when no cache exists, and showLoadResult ends
 * each load.
 */
package com.lorletia.iflashbuy.activity.brand;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.home.ExhibitionAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.home.ExhibitionData;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 品牌街：全部品牌，每行一个品牌的 logo、名称和标语，点击打开该品牌的商品。
 * 先显示上次缓存的品牌，再从服务器刷新。
 */
public class BrandStreetActivity extends BaseActivity {

    /**
     * Also used as the cache key, so saveFile and openFile use the same entry.
     */
    private static final String TAG = BrandStreetActivity.class.getSimpleName();

    private ListView listView;
    private TextView txtNull;
    private ExhibitionAdapter adapter;
    private List<ExhibitionItem> list = new ArrayList<ExhibitionItem>();
    private DataFileCache fileCache;

    private RequestParam param;
    private JSONObject jsonObject;

    @Override
    public View initContentView() {
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_brand_street, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle("品牌街");
        txtNull = (TextView) findViewById(R.id.txt_null);
        listView = (ListView) findViewById(R.id.lvw_brand_street);

        // 品牌图宽为屏幕宽减两边间距，宽高比 2.56（同首页专柜）
        int padding = getResources().getDimensionPixelSize(R.dimen.dim7) * 2;
        // With a 1080-pixel screen and a 14-pixel dim7, width = 1080 - 28 = 1052 and height = 1052
        // / 2.56 = 410 after truncation.
        int width = getResources().getDisplayMetrics().widthPixels - padding;
        int height = (int) (width / 2.56);
        adapter = new ExhibitionAdapter(this, width, height);
        adapter.setItems(list);
        listView.setAdapter(adapter);

        fileCache = new DataFileCache("temp");
        Object cached = fileCache.openFile(TAG);
        if (cached != null) {
            // Cached items show at once without a spinner; the request below runs either way.
            setData((List<ExhibitionItem>) cached);
        } else {
            showProgress();
        }

        param = new RequestParam();
        // Unlike the grid page, the method name is a literal and no id, type or title is set.
        param.setMethod("getBrandStore");
        jsonObject = RequestJSONObject.getUnified(this, param);
        startThread();
    }

    private void setData(List<ExhibitionItem> items) {
        // Null or empty input is ignored, so cached items stay on screen when a refresh returns
        // nothing.
        if (items != null && items.size() > 0) {
            list.clear();
            list.addAll(items);
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void startThread() {
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String msg = "";
                        try {
                            Gson gson = new Gson();
                            GsonResult result = gson.fromJson(response, GsonResult.class);
                            LoginUtils.checkOpr(BrandStreetActivity.this, result, true);
                            ExhibitionData data = parseDatas(gson, response);
                            if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                                // Written before display so the next start shows these items; the
                                // cache gets a separate ArrayList holding the same items.
                                fileCache.saveFile(TAG, new ArrayList<ExhibitionItem>(data.getItems()));
                                setData(data.getItems());
                            } else if (result != null && result.getState() != 0 && result.getState() != 2) {
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Reached even after an exception, so the spinner is dismissed; msg
                            // stays empty then.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    /** 取 page.datas（品牌带标语，按专柜项解析） */
    static ExhibitionData parseDatas(Gson gson, String json) throws Exception {
        // For a reply shaped like {"page":{"datas":{...}}} the inner datas object is parsed; a
        // missing page or datas gives null, and text that is not JSON throws, which both callers
        // catch.
        JSONObject page = new JSONObject(json).optJSONObject("page");
        JSONObject datas = page == null ? null : page.optJSONObject("datas");
        return datas == null ? null : gson.fromJson(datas.toString(), ExhibitionData.class);
    }

    private void showLoadResult(String msg) {
        dismissProgress();
        // With cached items, onError's network message becomes a toast and the cached list stays
        // visible.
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
    protected void customOnClick(View v) {

    }
}
