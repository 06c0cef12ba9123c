/*
 * Shows every brand in a grid of numColumns columns grouped under sticky letter headers, with a
 * text filter and a side letter bar for jumping to a group. initData loads the brand list from a
 * file cache under TAG and otherwise posts a getSgintBrand request, caching a non-empty result.
 * sortData adds starred copies of recommended brands, then updateListView sorts the list and
 * rebuilds sectionMap, letterList and letterMap, which the side bar uses to turn a letter into a
 * grid position. The filter runs over the full list and feeds the same updateListView, so those
 * maps describe whichever list was shown last.
 */
package com.lorletia.iflashbuy.sgint.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.sgint.adapter.AllBrandAdapter;
import com.lorletia.iflashbuy.sgint.component.BrandPinyinComparator;
import com.lorletia.iflashbuy.utils.BaseHelper;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.widget.ClearEditText;
import com.lorletia.iflashbuy.widget.sort.CharacterParser;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.iflashbuy.widget.stickygridheaders.StickyGridHeadersGridView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class AllBrandActivity extends BaseActivity {

    private static final String TAG = AllBrandActivity.class.getSimpleName();

    private StickyGridHeadersGridView mGridView;

    private CharacterParser characterParser;
    private BrandPinyinComparator pinyinComparator;

    private TextView dialog;
    private SideBar sideBar;
    private ClearEditText mClearEditText;
    private TextView txtHint;

    private AllBrandAdapter adapter;
    private DataFileCache fileCache;
    /**
     * The full brand list; filtering never removes from it, and sortData replaces it.
     */
    private List<Item> list = new ArrayList<Item>();
    private TextView txtNull = null;

    /**
     * Letter to the index of that letter's first item in the sorted list shown last.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    /**
     * Letter to the number of items in that letter's group.
     */
    private Map<String, Integer> letterMap = new HashMap<String, Integer>();
    /**
     * Letters in the order their groups appear after sorting.
     */
    private List<String> letterList = new ArrayList<String>();

    private RequestParam param = null;
    private JSONObject jsonObject = null;

    /**
     * Shared by the grid, the adapter and the side-bar position math, so all three stay in step.
     */
    private int numColumns = 4;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_sgint_allbrand, null, false);
    }

    @Override
    protected void customOnClick(View v) {
    }

    @Override
    public void handlerCreate() {
        initView();
        initData();
    }

    private void initView() {
        this.setTitle(R.string.sgint_all_brand);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new BrandPinyinComparator();

        txtNull = (TextView) findViewById(R.id.txt_null);
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.gvw_brand);
        mGridView.setNumColumns(numColumns);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.txt_dialog);
        // The side bar shows the touched letter in this view.
        sideBar.setTextView(dialog);

        mClearEditText = (ClearEditText) findViewById(R.id.edit_filter);
        txtHint = (TextView) findViewById(R.id.txt_hint);

        adapter = new AllBrandAdapter(this, numColumns);
        adapter.setList(list);
        mGridView.setAdapter(adapter);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deleting back to an empty string.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Checks the full list, while the maps below may describe a filtered one.
                if (list == null || list.size() <= 0) {
                    return;
                }
                //该字母首次出现的位置
                Integer pos = sectionMap.get(s);
                // A letter with no group in the list shown last is ignored.
                if (pos == null || pos == -1) {
                    return;
                }
                int posY = letterList.indexOf(s);
                // 每个分组标题占一行，再加上前面各分组的行数
                int posX = posY;
                for (int i = 0; i < posY; i++) {
                    String key = letterList.get(i);
                    // Item rows of an earlier group are its size rounded up to whole rows. With A
                    // holding 5 items, B 3 and 4 columns, touching B gives posY 1 and posX 1 + 2 =
                    // 3 rows.
                    int count = (letterMap.get(key) + numColumns - 1) / numColumns;
                    posX += count;
                }
                // Rows times numColumns gives the position handed to setSelection, 12 in the
                // example above.
                posX *= numColumns;
                mGridView.requestFocus();
                mGridView.setSelection(posX);
            }
        });

    }

    private void initData() {
        param = new RequestParam();
        param.setMethod("getSgintBrand");
        fileCache = new DataFileCache("temp");
        // A cached non-empty list is used as is and no request is made; an empty or missing cache
        // falls back to the network. The entry is cast to a list of Item unchecked.
        Object obj = fileCache.openFile(TAG);
        if (obj != null) {
            List<Item> list = (ArrayList<Item>) obj;
            if (list != null && list.size() > 0) {
                sortData(list);
            } else {
                startThread();
            }
        } else {
            startThread();
        }
    }

    /**
     * Each item with isRecommend 3 gets a copy relabelled with letter ☆; copying keeps the
     * original in its own letter group, so a recommended brand appears twice.
     */
    private void sortData(List<Item> list) {
        List<Item> temp = new ArrayList<Item>();
        ListIterator<Item> it = list.listIterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (3 == item.getIsRecommend()) {
                Item obj = BaseHelper.copyObject(item);
                // A null from copyObject just leaves that brand out of the ☆ group.
                if (obj != null) {
                    obj.setLetter("☆");
                    // Inserting at 0 reverses the copies' order, though updateListView re-sorts
                    // the whole list anyway.
                    temp.add(0, obj);
                }
            }
        }
        if (!temp.isEmpty()) {
            //从首位添加推荐品牌
            list.addAll(0, temp);
        }
        // The passed list, now holding the copies, becomes the full list used by filtering.
        this.list = list;
        updateListView(list);
    }

    private void startThread() {
        showProgress();
        // The unified JSON for param is sent as the single form field para.
        jsonObject = RequestJSONObject.getUnified(this, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error text appears as a toast when brands are already shown,
                        // otherwise in txtNull.
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(GsonResult result, int id) {
                        try {
                            LoginUtils.checkOpr(AllBrandActivity.this, result, true);
                            // Only a non-empty item list is cached and displayed; anything else
                            // leaves the current list as it was.
                            if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {
                                List<Item> list = result.getPage().getDatas().getItems();
                                if (list != null && list.size() > 0) {
                                    // Saved before sortData inserts the ☆ copies.
                                    fileCache.saveFile(TAG, list);
                                    sortData(list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Always ends loading; an empty message shows no toast and keeps
                            // txtNull's existing text, showing it only when nothing has loaded.
                            showLoadResult("");
                        }
                    }

                });
    }


    private void filterData(String filterStr) {
        List<Item> filterDateList = new ArrayList<Item>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shows the full list itself, so updateListView then sorts that list
            // in place.
            filterDateList = list;
            txtHint.setVisibility(View.VISIBLE);
        } else {
            txtHint.setVisibility(View.GONE);
            filterDateList.clear();
            for (Item item : list) {
                String name = item.getName();
                // Matches when the name contains the filter anywhere, ignoring case, or when
                // characterParser.getSelling(name) starts with it, also ignoring case.
                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(item);
                }
            }
        }
        updateListView(filterDateList);
    }

    /**
     * Sorts the given list in place, then rebuilds the three lookup maps in one pass before
     * passing the list to the adapter.
     */
    private void updateListView(List<Item> list) {
        // 排序
        Collections.sort(list, pinyinComparator);

        sectionMap.clear();
        letterList.clear();
        letterMap.clear();
        // Relies on the sort keeping each letter's items together: count restarts at 1 for a new
        // letter and otherwise grows, so letterMap ends with each group's size. For letters A, A,
        // B: sections 0, 0, 2, sectionMap {A=0, B=2}, letterMap {A=2, B=1}, letterList [A, B].
        for (int i = 0, count = 0; i < list.size(); i++) {
            Item item = list.get(i);
            String letter = item.getLetter();
            if (!sectionMap.containsKey(letter)) {
                count = 1;
                // Every item stores the index of its group's first item.
                item.setSection(i);
                sectionMap.put(letter, i);
                letterList.add(letter);
            } else {
                int section = sectionMap.get(letter);
                item.setSection(section);
                count += 1;
            }
            letterMap.put(letter, count);
        }
        adapter.updateListView(list);
    }

    private void showLoadResult(String msg) {
        dismissProgress();
        // Decides on the full list, not on what a filter currently shows.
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


}
