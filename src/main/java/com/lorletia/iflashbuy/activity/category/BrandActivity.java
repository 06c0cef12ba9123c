/*
 * Shows the brand-store list: it builds one getBrandStore request, posts it, sorts the returned
 * items with PinyinComparator and binds them to an AllShopsAdapter. handlerCreate runs initView
 * before initData because the response callback writes into the list view and empty-text view that
 * initView looks up. The list and adapter fields stay null until a response with items arrives, so
 * the side-bar listener checks the list before it uses the adapter. The category/brand button row
 * marks brand as selected, and the category button moves to the category screen.
 */
package com.lorletia.iflashbuy.activity.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.sort.PinyinComparator;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class BrandActivity extends BaseActivity {

    private Context context;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    /**
     * Assigned only in onResponse when a non-empty list arrives, and read by the side bar
     * afterwards.
     */
    private AllShopsAdapter adapter;

    private PinyinComparator pinyinComparator;

    /**
     * Items from the last response, sorted in place; null before any response and also after a
     * response whose page held no items.
     */
    private List<Item> list;

    private TextView txtNull; // 无数据时提示文字

    /**
     * Built in initData; jsonObject is serialized into the single para form field of the POST.
     */
    private RequestParam param = null;
    private JSONObject jsonObject = null;

    private Button categoryBtn;
    private Button brandBtn;

    private LinearLayout llytBtn;

    @Override
    public View initContentView() {
        context = BrandActivity.this;
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_category_brand, null, false);
    }

    @Override
    public void handlerCreate() {
        KLog.e("brand");
        initView();
        initData();
    }

    @Override
    protected void customOnClick(View view) {
        // Only btn_category has a branch, so clicking the brand button does nothing here; finish()
        // removes this screen after the category screen is started.
        if (view.getId() == R.id.btn_category) {
            IntentUtils.go2Category(context);
            finish();
        }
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
                    // Only the first character of the touched label is used; -1 means no item
                    // falls under that letter, and the scroll position is then left as it is. The
                    // size check stands in for an adapter null check, since on the success path
                    // adapter is assigned whenever the list is non-empty.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        // Temporary listener: onResponse replaces it with a ListViewOnItemClickListener over the
        // same list as soon as items arrive.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, ((Item) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });

        categoryBtn = (Button) findViewById(R.id.btn_category);
        brandBtn = (Button) findViewById(R.id.btn_brand);


        categoryBtn.setOnClickListener(this);
        brandBtn.setOnClickListener(this);

        // Brand is drawn as the active tab (white text on filled red), category as the inactive
        // one (red text on a bordered background).
        categoryBtn.setTextColor(getResources().getColor(R.color.category_red));
        categoryBtn.setBackgroundResource(R.drawable.border_c21d1e);
        brandBtn.setTextColor(getResources().getColor(R.color.white));
        brandBtn.setBackgroundColor(getResources().getColor(R.color.category_red));

        llytBtn = (LinearLayout) findViewById(R.id.llyt_btn);
        // The row is made visible here; CategoryBrandActivity uses the same layout and leaves it
        // at its layout default.
        llytBtn.setVisibility(View.VISIBLE);
    }

    private void initData() {
        param = new RequestParam();
        param.setMethod("getBrandStore");
        jsonObject = RequestJSONObject.getUnified(context, param);
        // The spinner is shown before the request so that showLoadResult can dismiss it on both
        // the error and the response path.
        showProgress();
        startThread();
    }

    private void showLoadResult(String str) {
        // Every call in this class passes "", so it only dismisses progress and toggles the empty
        // view: 12 items → txtNull GONE; null or 0 items → VISIBLE with the layout's own text. A
        // non-empty message would be toasted over a loaded list, or written into txtNull over an
        // empty one.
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

    private void startThread() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        // The JSON goes to AppConstant.getPostUrl() as one form parameter named para, and
        // JsonGenericsSerializator parses the body into GsonResult before onResponse runs.
        OkHttpUtils.post().url(url)
            .addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure the list keeps its previous value (null on first load), so the
                    // empty view is shown.
                    showLoadResult("");
                }

                @Override
                public void onResponse(GsonResult result, int id) {
                    try {
                        LoginUtils.checkOpr(BrandActivity.this, result, true);
                        if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {
                            Page page = result.getPage();
                            // Overwrites the field even when getItems() returns null, which makes
                            // showLoadResult show the empty view.
                            list = page.getDatas().getItems();

                            if (list != null && list.size() > 0) {
                                // 根据A-Z排序汉字
                                try {
                                    // Sorts the server list in place; if the comparator throws,
                                    // the items are shown in the order received.
                                    Collections.sort(list, pinyinComparator);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                                adapter = new AllShopsAdapter(context, list);
                                sortListView.setAdapter(adapter);
                                sortListView.setOnItemClickListener(new ListViewOnItemClickListener(context, list));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, after a thrown exception and after an empty page, so
                        // every response dismisses the progress dialog.
                        showLoadResult("");
                    }
                }
            });
    }

}
