/*
 * Loads the brands under the entrance item passed as "item.key" with one POST request and shows
 * them in a two-column grid through ExhibitionAdapter. The request body is built once in
 * handlerCreate, the response is parsed with BrandStreetActivity.parseDatas, and showLoadResult
 * always ends the load by choosing between the grid and the empty-state text.
 */
package com.lorletia.iflashbuy.activity.brand;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.home.ExhibitionAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.home.ExhibitionData;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 大牌馆：品牌馆入口项（"item.key"）下的品牌，两列显示 logo、名称和标语，点击打开该品牌的商品。
 * 底部菜单“首页”即本页，“品类”切到品类馆（BrandCategoryActivity），两页用同一个 item。
 */
public class BigBrandFragmentActivity extends BaseActivity {

    private GridView gridView;
    private TextView txtNull;
    private ExhibitionAdapter adapter;
    /**
     * The same list object is given to the adapter and refilled in place on each successful load.
     */
    private List<ExhibitionItem> list = new ArrayList<ExhibitionItem>();

    private Item item;
    private RequestParam param;
    private JSONObject jsonObject;

    @Override
    public View initContentView() {
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_big_brand, null, false);
    }

    @Override
    public void handlerCreate() {
        setShopCarVisibility(View.VISIBLE);
        // May be null when started without the extra; the title then falls back and the request
        // carries no id, type or title.
        item = (Item) getIntent().getSerializableExtra("item.key");

        MenuBottomInit menu = new MenuBottomInit(MenuBottomInit.MENU_HOME, this, item);
        menu.initMenuBottom();

        if (item != null && !TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());
        } else {
            setTitle("大牌馆");
        }

        txtNull = (TextView) findViewById(R.id.txt_null);
        gridView = (GridView) findViewById(R.id.gvw_big_brand);
        gridView.setNumColumns(2);

        // 两列：屏幕宽减三处间距后平分，logo 宽高比 1.6
        int spacing = getResources().getDimensionPixelSize(R.dimen.listview_spacing);
        // With a 1080-pixel screen and 20-pixel spacing: (1080 - 60) / 2 = 510 wide and 510 / 1.6
        // = 318 high after truncation.
        int width = (getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2;
        int height = (int) (width / 1.6);
        adapter = new ExhibitionAdapter(this, width, height);
        adapter.setItems(list);
        gridView.setAdapter(adapter);

        param = new RequestParam();
        param.setMethod(ApiMethods.GET_BRAND_LIST);
        if (item != null) {
            param.setId(item.getId());
            param.setType(item.getType());
            param.setTitle(item.getName());
        }
        jsonObject = RequestJSONObject.getUnified(this, param);
        // Both request callbacks reach showLoadResult, which dismisses this progress.
        showProgress();
        startThread();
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
                            // Every parsed result passes through LoginUtils.checkOpr first, even
                            // when it carries items.
                            LoginUtils.checkOpr(BigBrandFragmentActivity.this, result, true);
                            ExhibitionData data = BrandStreetActivity.parseDatas(gson, response);
                            // Only a non-empty item list replaces the shown list, so an empty
                            // reply leaves the current items in place.
                            if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                                list.clear();
                                list.addAll(data.getItems());
                                adapter.setItems(list);
                                adapter.notifyDataSetChanged();
                            } else if (result != null && result.getState() != 0 && result.getState() != 2) {
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so progress is dismissed even when parsing throws; msg
                            // is then empty.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    private void showLoadResult(String msg) {
        dismissProgress();
        // With items shown a message only appears as a toast; with none it replaces the
        // empty-state text, which defaults to msg_brand_empty.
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
